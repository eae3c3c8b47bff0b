package GameUtil;

import javax.microedition.lcdui.Font;

/**
 * A text style: the font it draws with, that font's height and the colour of the text.
 */
public final class LayoutInfo {
    public Font font;
    public int fontHeight;
    public int textColor;

    public LayoutInfo(Font font, int textColor) {
        this.font = font;
        this.fontHeight = font.getHeight();
        this.textColor = textColor;
    }
}
