/*
 * Turns a pair of indexes into an entry of ImageNames.paths, prefixes a slash, and loads that
 * resource as an image.
 */
package obbevex.images;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
    /**
     * Loads the image whose resource name is stored at [i][j].
     */
    public static final Image loadImage(int i, int j) throws Exception
    {
        try
        {
           // An index of -1 is rejected before any array access, so it surfaces as an IOException.
           if(!(i==-1 || j==-1))
           {
               String s="/"+ImageNames.paths[i][j];
               return Image.createImage(s);
           }
           else
           {
               throw new IOException("Not a valid resource");
           }
        }
        catch(Exception e)
        {
            // Exceptions, including the one above, are rethrown unchanged.
            throw e;
        }
    }
}
