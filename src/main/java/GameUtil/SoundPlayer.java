/*
 * Plays short tone-format clips from resource files through one static Nokia Sound object shared
 * by every instance. playEffect hands an effect index to loadAndPlay. loadAndPlay releases the
 * previous Sound, loads the clip whose path sits at that index in soundFiles, and plays it once.
 * release stops and frees the current Sound.
 */
package GameUtil;

import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SoundPlayer
{
    /**
     * The sfx index passed to playEffect selects a path here, so reordering the entries changes
     * which clip each index plays.
     */
    String[] soundFiles =
    {
        "/announce.ott",
        "/card_deal.ott",
        "/card_drawn.ott",
        "/card_played.ott",
        "/challenge.ott",
        "/change_suit.ott",
        "/error.ott",
        "/lose_hand.ott",
        "/menu_item_change.ott",
        "/menu_item_select.ott",
        "/pass.ott",
        "/penalty_drawcard.ott",
        "/penalty_skip.ott",
        "/press_uno.ott",
        "/reverse.ott",
        "/timer_over.ott",
        "/win_hand.ott",
        "/yourturn.ott",
    };

    /** Sound ID counter. */
    public int nextId           = 0;
    boolean enabled             = false;
    public static Sound player;
    byte[] soundData;

    public SoundPlayer(boolean gameMode, int soundCount, boolean useMedia, int soundMode)
    {
    }

    /**
     * Returns 0, 1, 2 and so on, one value per call on this instance.
     */
    public final int reserveId(int startIndex, int index, String ext)
    {
        return nextId++;
    }

    public final void stop()
    {
        player.stop();
    }

    public final void release()
    {
        // Errors from stop, such as a null player, are swallowed so that release still clears the
        // field.
        try {stop();} catch(Exception e) {}

        if (player != null)
            player.release();

        player = null;
    }

    public final boolean playEffect(int sfx, int mode)
    {
        return loadAndPlay(sfx, Devices.GameScreen.soundVolume, enabled, mode);
    }

    public final byte[] readResource(String s)
    {
        // The resource is opened twice: once to count its bytes, then again to read exactly that
        // many.
        int length = resourceLength(s);
        byte[] data = new byte[length];
        
        try
        {
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream(s));

            for(int k = 0; k < length; k++)
                data[k] = is.readByte();

            is.close();
        }
        catch(IOException e) {}
        return data;
    }
    
    private final int resourceLength(String s)
    {
        int length = 0;

        try
        {
            InputStream inputstream = getClass().getResourceAsStream(s);
            while(inputstream.read() >= 0) length++;
            inputstream.close();
        }
        catch(IOException e) {}
        return length;
    }

    public final boolean loadAndPlay(int sfx, int volume, boolean soundEnabled, int mode)
    {
        if (null != player) // from previous playback?
            player.release();

        player = null;

        // sfx must be a valid index into soundFiles.
        soundData = readResource(soundFiles[sfx]);
        player    = new Sound(soundData, Sound.FORMAT_TONE);
        player.init(soundData, Sound.FORMAT_TONE);
        player.play(1);

        return true;
    }

}
