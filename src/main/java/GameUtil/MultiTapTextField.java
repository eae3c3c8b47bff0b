/*
 * Edits one line of text with a phone keypad by multi-tap: digit keys choose characters from
 * keyChars, and pressing the same key again replaces the last character with the next one in its
 * group. Each key press schedules a MultiTapTimeoutTask on a java.util.Timer, which ends the
 * current group after one second so that a later press of that key appends a new character.
 * drawTextField paints the box, text and cursor. handleKeyInput returns -1 when the field is
 * unfocused or the key is ignored, and -2 or -3 otherwise, playing sounds through the shared
 * engine.
 */
package GameUtil;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class MultiTapTextField extends BaseWidget {
    public String text;
    public LayoutInfo style;
    public ListRenderer renderer;
    public int outlineColor;
    public int fillColor;
    public int textColor;
    public int cursorColor;
    public int textX;
    public int textY;
    public int textMaxX;
    public int padding = 4;
    public int minLength;
    public int maxLength;
    public int inputMode;
    public boolean showCursor = true;
    public boolean timeoutEnabled = true;
    public int currentKey;
    public int tapIndex;
    Timer timer;
    MultiTapTimeoutTask timeoutTask;
    public int sfxEdit;
    /**
     * Row n holds the characters for digit n and always ends with the digit itself; inputMode 1
     * uses only that last entry.
     */
    public static final char[][] keyChars = new char[][]{{'0'}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}};

    public MultiTapTextField(int inputMode, int minLen, int maxLen, LayoutInfo style, ListRenderer renderer, int x, int y, int w, int h) {
        super(x, y, w, h);
        this.text = "";
        this.style = style;
        this.renderer = renderer;
        this.outlineColor = 0;
        this.fillColor = 0xFFFFFF;
        this.textColor = 0xFF000000;
        this.cursorColor = 0xFF666666;
        // textX is an absolute screen x, while textMaxX is measured from the field's left edge,
        // which is why drawTextField's cursor check adds x back.
        this.textX = this.x + this.padding;
        this.textMaxX = this.width - this.padding;
        // Centres the text vertically: a height of 20 and a fontHeight of 12 put textY at y + 4.
        this.textY = this.y + (this.height >> 1) - (this.style.fontHeight >> 1);
        this.minLength = minLen;
        this.maxLength = maxLen;
        this.inputMode = inputMode;
        // -99 means no multi-tap group is open.
        this.currentKey = -99;
        // A cancelled java.util.Timer cannot schedule again, and a TimerTask can be scheduled only
        // once, so each restart below creates a new Timer and a new task.
        this.timer = new Timer();
        this.timeoutTask = new MultiTapTimeoutTask(this);
        this.sfxEdit = -1;
    }

    public final void drawTextField(Graphics g) {
        if (visible) {
            g.setColor(this.fillColor);
            g.fillRect(x, y, width, height);
            g.setColor(this.outlineColor);
            g.drawRect(x, y, width, height);

            this.style.textColor = this.textColor;
            if (this.text.length() > 0) {
                this.renderer.drawString(g, this.style, this.text, this.textX, this.textY + 1, 0, this.textMaxX);
            }

            if (showCursor) {
                // The cursor sits just after the text and is drawn only while the field is focused
                // and the cursor is left of the right limit.
                int offsetX = this.textX + this.renderer.stringWidth(this.style, this.text, 0);

                if (offsetX < x + this.textMaxX && focused) {
                    g.setColor(this.cursorColor);
                    g.drawLine(offsetX, y + 2, offsetX, y + 2 + this.style.fontHeight - 3);
                }
            }

        }
    }

    public final int handleKeyInput(int key) {
        if (!focused) {
            return -1;
        } else {
            int length = this.text.length();
            switch (key) {
                // Confirm keys end any open group; text shorter than minLength gives -2 without a
                // sound.
                case -24:
                case -1:
                    this.currentKey = -99;
                    this.tapIndex = 0;
                    if (length < this.minLength) {
                        return -2;
                    }

                    engine.requestSound(sfxConfirm, 1);
                    return -3;
                // Right ends the open group without changing the text, so the next press of the
                // same key starts a new character.
                case -22:
                    if (this.timeoutEnabled) {
                        this.timer.cancel();
                        this.timer = new Timer();
                        this.timeoutTask = new MultiTapTimeoutTask(this);
                        this.timer.schedule(this.timeoutTask, 1000L);
                    }

                    this.currentKey = -99;
                    this.tapIndex = 0;
                    engine.requestSound(this.sfxEdit, 1);
                    return -3;
                // Left deletes the last character, if there is one, and ends the group.
                case -21:
                    if (length > 0) {
                        this.text = this.text.substring(0, length - 1);
                    }

                    if (this.timeoutEnabled) {
                        this.timer.cancel();
                        this.timer = new Timer();
                        this.timeoutTask = new MultiTapTimeoutTask(this);
                        this.timer.schedule(this.timeoutTask, 1000L);
                    }

                    this.currentKey = -99;
                    this.tapIndex = 0;
                    engine.requestSound(this.sfxEdit, 1);
                    return -3;
                case -3:
                    if (this.timeoutEnabled) {
                        this.timer.cancel();
                        this.timer = new Timer();
                        this.timeoutTask = new MultiTapTimeoutTask(this);
                        this.timer.schedule(this.timeoutTask, 1000L);
                    }

                    this.currentKey = -99;
                    this.tapIndex = 0;
                    // Deletes the last character; on an empty field it acts as "back".
                    if (length > 0) {
                        this.text = this.text.substring(0, length - 1);
                        engine.requestSound(this.sfxEdit, 1);
                        return -2;
                    }

                    engine.requestSound(sfxBack, 1);
                    return -3;
                case -2:
                    engine.requestSound(sfxBack, 1);
                    return -3;
                default:
                    break;
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                    // Turns the mapped code back into a digit from 0 to 9; for example, 37 becomes
                    // 5, the row JKL5.
                    key -= 32;
                    if (this.timeoutEnabled) {
                        this.timer.cancel();
                        this.timer = new Timer();
                        this.timeoutTask = new MultiTapTimeoutTask(this);
                        this.timer.schedule(this.timeoutTask, 1000L);
                    }

                    // inputMode 1 enters the digit itself, because tapIndex points at the last
                    // entry of the row.
                    if (this.inputMode == 1) {
                        // maxLength is checked only when a new character would be added. Cycling
                        // replaces the last character, so it never makes the text longer.
                        if (length >= this.maxLength) {
                            return -2;
                        }

                        this.tapIndex = keyChars[key].length - 1;
                    } else if (this.currentKey != key) {
                        if (length >= this.maxLength) {
                            return -2;
                        }

                        this.currentKey = key;
                        this.tapIndex = 0;
                    } else {
                        // Same key pressed again: cycle to the next character in place.
                        ++this.tapIndex;
                        if (this.tapIndex >= keyChars[key].length) {
                            this.tapIndex = 0;
                        }

                        this.text = this.text.substring(0, length - 1);
                    }

                    char c = keyChars[key][this.tapIndex];
                    // In inputMode 2, only the first character stays upper case. length is the
                    // count before this press, and text.length() is the count after the cycling
                    // removal. Pressing 2 twice on an empty field gives "B", while a new key after
                    // one character gives length 1 and text.length() 1, so the letter is lowered
                    // by adding 32, turning 'D' into 'd'.
                    if (c >= 'A' && c <= 'Z' && this.inputMode == 2 && (length > 1 || length == 1 && this.text.length() == 1)) {
                        c = (char)(c + 32);
                    }

                    StringBuffer buffer = new StringBuffer(this.text);
                    buffer.append(c);
                    this.text = buffer.toString();
                    // sfxEdit starts at -1, and requestSound ignores negative ids, so it stays
                    // silent until it is set.
                    engine.requestSound(this.sfxEdit, 1);
                    return -3;
            }

            return -1;
        }
    }
}
