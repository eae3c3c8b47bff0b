package GameUtil;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the engine's widgets: a rectangle on screen, its focus, and the sounds it asks the
 * engine for.
 */
public abstract class BaseWidget {
    /** Set by GameEngine's constructor; widgets request their sounds through it. */
    public static GameEngine engine;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public boolean focused;
    /** The room the widget has for rows, in pixels: its height. */
    public int maxRows;
    public int arrowSize = 6;
    /** Confirm and back sounds; -1 stays silent until the caller sets them. */
    public int sfxConfirm = -1;
    public int sfxBack = -1;

    public BaseWidget(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.maxRows = h;
    }

    /**
     * Draws a triangle centred on (x, y), pointing as the key code says: -23 up, -20 down, -21
     * left and -22 right.
     */
    public final void drawArrow(Graphics g, int direction, int x, int y, int color) {
        int half = this.arrowSize >> 1;
        g.setColor(color);
        switch (direction) {
            case -23:
                g.fillTriangle(x, y - half, x - half, y + half, x + half, y + half);
                break;
            case -20:
                g.fillTriangle(x, y + half, x - half, y - half, x + half, y - half);
                break;
            case -21:
                g.fillTriangle(x - half, y, x + half, y - half, x + half, y + half);
                break;
            case -22:
                g.fillTriangle(x + half, y, x - half, y - half, x - half, y + half);
                break;
        }
    }
}
