package GameUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in a LayoutInfo's font and colour for the widgets.
 */
public final class ListRenderer {
    /**
     * How many rows of margin + fontHeight pixels fit in maxRows pixels.
     */
    public final int computeVisible(LayoutInfo info, int maxRows, int margin) {
        return maxRows / (margin + info.fontHeight);
    }

    /**
     * Vertical lists: x is the centre. Flag 0x1000000 marks the selected row, drawn in bold.
     */
    public final void drawItem(Graphics g, LayoutInfo info, String s, int x, int y, int flags) {
        this.draw(g, info, s, x, y, flags, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The other lists: x is the left edge.
     */
    public final void drawItemAlt(Graphics g, LayoutInfo info, String s, int x, int y, int flags) {
        this.draw(g, info, s, x, y, flags, Graphics.TOP | Graphics.LEFT);
    }

    private void draw(Graphics g, LayoutInfo info, String s, int x, int y, int flags, int anchor) {
        Font font = info.font;
        if ((flags & 0x1000000) != 0) {
            font = Font.getFont(font.getFace(), font.getStyle() | Font.STYLE_BOLD, font.getSize());
        }

        g.setFont(font);
        g.setColor(info.textColor);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Draws s from character start, left-aligned at x and cut off at maxX.
     */
    public final void drawString(Graphics g, LayoutInfo info, String s, int x, int y, int start, int maxX) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, maxX - x, info.fontHeight);
        g.setFont(info.font);
        g.setColor(info.textColor);
        g.drawSubstring(s, start, s.length() - start, x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Width of s from character start.
     */
    public final int stringWidth(LayoutInfo info, String s, int start) {
        return info.font.substringWidth(s, start, s.length() - start);
    }
}
