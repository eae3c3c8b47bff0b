/*
 * Stand-in for the Nokia UI sound API, a device's API that no registry serves: it keeps the tone
 * data it is handed and makes no sound.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    private byte[] data;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        if (data == null || type != FORMAT_TONE) {
            throw new IllegalArgumentException();
        }
        this.data = data;
    }

    /** A released sound cannot play. */
    public void play(int loop) {
        if (data == null) {
            throw new IllegalStateException();
        }
    }

    public void stop() {
    }

    public void release() {
        data = null;
    }
}
