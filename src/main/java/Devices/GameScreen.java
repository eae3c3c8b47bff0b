/*
 * Base canvas that turns raw key codes into the game's own key numbers and wraps vibration, image
 * drawing and sound loading for subclasses. loadSounds builds a SoundPlayer and reserves one id
 * per sound, sets the shared soundsLoaded flag, and counts each success in
 * GameEngine.loadedSoundCount. playSound and stopSound delegate to that player, so they need
 * loadSounds to have created it first.
 */
package Devices;

import GameUtil.GameEngine;
import GameUtil.SoundPlayer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public abstract class GameScreen extends GameCanvas {
    public MIDlet midlet;
    /**
     * Set by loadSounds; GameEngine.requestSound drops every request while it is false.
     */
    public static boolean soundsLoaded = false;
    /**
     * Vibration length in milliseconds; zero or less turns vibrate off.
     */
    public static int vibrateMillis = 500;
    /**
     * requestSound plays nothing unless this is above zero.
     */
    public static int soundVolume = 50;
    public boolean inputLocked = false;
    SoundPlayer soundPlayer;
    public static final String[] soundFiles = new String[]{"/sounds/win_hand.mid", "/sounds/lose_hand.mid", "/sounds/card_played.mid", "/sounds/card_drawn.mid", "/sounds/pass.mid", "/sounds/penalty_skip.mid", "/sounds/penalty_drawcard.mid", "/sounds/yourturn.mid", "/sounds/challenge.mid", "/sounds/error.mid", "/sounds/menu_item_change.mid", "/sounds/menu_item_select.mid", "/sounds/press_uno.mid", "/sounds/reverse.mid", "/sounds/timer_over.mid", "/sounds/change_suit.mid"};

    static {
        String[] midiSoundFiles = new String[]{"sounds/beat_loop.mid", "sounds/chip_splash.mid", "sounds/focus_change.mid", "sounds/hand_lose.mid", "sounds/hand_win.mid", "sounds/menu_loop.mid", "sounds/player_turn.mid", "sounds/select.mid", "sounds/shuffle.mid", "sounds/tourney_lose.mid", "sounds/tourney_win.mid"};
        String[] amrSoundFiles = new String[]{"/snd/action_input.amr", "/snd/big_win.amr", "/snd/big_loss.amr", "/snd/confirm_yes.amr", "/snd/draw.amr", "/snd/energy_mirror.amr", "/snd/fire.amr", "/snd/knock_block.amr", "/snd/laser_bursts.amr", "/snd/mini_loss.amr", "/snd/mini_win.amr", "/snd/pre-knock-block.amr", "/snd/round_bell.amr", "/snd/shocker.amr", "/snd/water.amr"};
    }

    public GameScreen() {
        // Passing false keeps key events flowing to keyPressed instead of suppressing them, and
        // the engine's key queue depends on that.
        super(false);
        this.setFullScreenMode(true);
    }

    /**
     * Translates a device key code into the game's key numbers. The keypad digits (the Canvas
     * KEY_NUM0 to KEY_NUM9 codes 48 to 57) become 32 to 41, KEY_STAR becomes 30 and KEY_POUND
     * becomes 31. Codes -8, -7 and -6 become -3, -1 and -2, and any other code goes through
     * getGameAction. For example, key '5' (53) maps to 37, which MultiTapTextField turns back into
     * digit 5 by subtracting 32.
     */
    public final int mapKey(int keyCode) {
        switch (keyCode) {
            case -8:
                return -3;
            case -7:
                return -1;
            case -6:
                return -2;
            case 35:
                return 31;
            case 42:
                return 30;
            case 48:
                return 32;
            case 49:
                return 33;
            case 50:
                return 34;
            case 51:
                return 35;
            case 52:
                return 36;
            case 53:
                return 37;
            case 54:
                return 38;
            case 55:
                return 39;
            case 56:
                return 40;
            case 57:
                return 41;
            default:
                // The game actions UP, LEFT, RIGHT, DOWN and FIRE map to -23, -21, -22, -20 and
                // -24; every other key yields -99, which processKeys discards.
                switch (this.getGameAction(keyCode)) {
                    case 1:
                        return -23;
                    case 2:
                        return -21;
                    case 5:
                        return -22;
                    case 6:
                        return -20;
                    case 8:
                        return -24;
                    default:
                        return -99;
                }
        }
    }

    public static void drawImageRegion(Graphics g, Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        g.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    /**
     * Returns false without vibrating when vibrateMillis is zero or less; it needs midlet to be
     * set, as the GameEngine constructor does.
     */
    public final boolean vibrate() {
        return vibrateMillis <= 0 ? false : Display.getDisplay(this.midlet).vibrate(vibrateMillis);
    }

    public final void playSound(int idx, int loops) {
        this.soundPlayer.playEffect(idx, loops);
    }

    public final void stopSound() {
        this.soundPlayer.release();
    }

    /**
     * An iStartIdx of -1 loads nothing. Reservation stops at the first id that fails and leaves
     * soundsLoaded false, but the sounds reserved before it stay counted in loadedSoundCount. A
     * thrown error leaves soundsLoaded as it was.
     */
    public final void loadSounds(int iStartIdx, int iSoundCount, String fileType) {
        if (iStartIdx != -1) {
            int reservedID;
            try {
                this.soundPlayer = new SoundPlayer(false, iSoundCount, true, 2);

                for (int i = 0; i < iSoundCount; ++i) {
                    reservedID = this.soundPlayer.reserveId(iStartIdx, i, fileType);
                    if (reservedID == -1) {
                        soundsLoaded = false;
                        return;
                    }

                    GameEngine.loadedSoundCount++;
                }

                soundsLoaded = true;
            } catch (Throwable e) {
            }
        }
    }
}
