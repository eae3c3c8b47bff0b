package obbevex.images;

/**
 * Resource names of the game's images, without the leading slash, read by ImageLoader.
 */
public final class ImageNames
{
    public static final String[][] paths =
    {
        { "splash.png" },
    };
}
