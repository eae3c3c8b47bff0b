/*
 * Shows a scrollable list of entries on a J2ME Graphics surface, where each entry has one or more
 * alternative strings (variants) and a chosen variant, and turns key codes into selection or
 * variant changes. setup copies the entry strings, marks every entry and variant enabled and asks
 * the ListRenderer how many rows fit. handleCommand moves selectedIndex, scrollOffset and
 * variantIndex in response to keys and returns the chosen id or a negative status. drawList reads
 * that same state each frame to pick rows, colours and arrow hints, and selectId calls
 * handleCommand repeatedly to reach a given id.
 */
package GameUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position, size, visible, maxRows, engine, arrowSize, sfxConfirm, sfxBack and drawArrow are
 * inherited from BaseWidget and used as given.
 */
public final class ScrollSelector extends BaseWidget
{
    /** ListRenderer object - used for rendering entries. */
    public ListRenderer renderer;

    /** Layout of the entries. */
    public LayoutInfo layout;

    /** Selected item. */
    public int selectedIndex;

    /** Scroll offset. */
    protected int scrollOffset;

    /** Number of visible items. */
    public int visibleCount;

    /** List of possible values for each entry. */
    public String[][] items;

    /** Selected variant of each entry. */
    public int[] variantIndex;

    /** Id returned for each entry. */
    public int[] ids;

    /** Whether each variant of each entry can be chosen. */
    public boolean[][] variantEnabled;

    /** Whether each entry is active; inactive entries are skipped and drawn in another colour. */
    public boolean[] mb_Active;

    /**
     * Background fill of the selected row when showHighlight is true; setup sets it to 0xFFAAAAFF
     * and setHighlight replaces it.
     */
    protected int highlightColor;
    /**
     * Drawn on the selected row at offset (iconX, iconY) from the widget origin, only when
     * showImage is true.
     */
    protected Image iconImage;
    protected int iconX;
    protected int iconY;

    /**
     * Fill for each unselected row in dimmed mode; setup overwrites it only when its showDimmed
     * argument is true.
     */
    protected int dimColor = 0xFFFFFF;
    /**
     * When true, entries go through renderer.drawItem, anchored at the horizontal centre of the
     * widget; when false, they go through drawItemAlt at the left edge x.
     */
    public boolean vertical;
    /**
     * In mode 2 the selected entry stays in the middle row and the list wraps around. In mode 0
     * selection stops at the first and last entries and handleCommand returns -2 there. Other
     * values wrap the selection from end to end.
     */
    public int scrollMode;
    /**
     * Text colours for an ordinary row, an inactive row and the selected row; drawList writes one
     * of them into the layout's textColor before drawing each entry.
     */
    public int normalColor;
    public int inactiveColor;
    public int focusColor;

    protected boolean showHighlight = true;
    protected boolean showImage = false;
    protected boolean showDimmed = false;

    /**
     * Moves both variant arrows inward by this many pixels; setup resets it to 0.
     */
    public int columnShift;
    /**
     * When true, the selected row is passed to the renderer with flags 0x1000000; every other row
     * gets 0.
     */
    public boolean useAlpha = true;
    /**
     * Bits read by drawList for the scroll arrows: 0x01 centres them, 0x08 aligns them right, 0x10
     * pushes them outside the rows and 0x20 pulls them inside. The default 17 is 0x11, so the
     * arrows are centred and outside; with margin 5 and padding 0, the up arrow sits 10 px above
     * y.
     */
    public int anchorFlags = 17;

    public int arrowColor = 0;
    /**
     * Extra pixels added to the font height to get each row's pitch; it is also handed to the
     * renderer when counting visible rows.
     */
    protected int margin = 5;

    /**
     * Static, so a single value shifts the arrow positions of every ScrollSelector at once.
     */
    public static int padding = 0;

    /**
     * Sound ids requested on selection moves and on variant changes; setup sets both to -1.
     */
    public int sfxSelect;
    public int sfxVariant;

    /**
     * When false, left and right commands return -1 at once and no variant arrows are drawn.
     */
    public boolean hasVariants = false;

    /** Whether the scroll arrows are drawn. */
    public boolean showArrows;

    public ScrollSelector(String[][] aItems,
            int[] anIds,
            LayoutInfo layoutInfo,
            ListRenderer entryRenderer,
            int startX,
            int startY,
            int widgetWidth,
            int widgetHeight,
            boolean vertical,
            int scrollMode,
			int normalColor,
            int inactiveColor,
            int focusColor)
    {
        super(startX,startY,widgetWidth, widgetHeight);
        int numItems = aItems.length;

        // Dimmed mode is off, so dimColor keeps its default.
        this.setup(numItems, aItems, anIds, layoutInfo, entryRenderer, startX, startY, widgetWidth, widgetHeight, vertical, scrollMode, normalColor, inactiveColor, focusColor, false, 0);

    }

    /**
     * Only the first numItems rows of aItems are copied, so numItems may be smaller than
     * aItems.length but not larger.
     */
    public ScrollSelector(int numItems,
            String[][] aItems,
            int[] anIds,
            LayoutInfo layoutInfo,
            ListRenderer entryRenderer,
            int startX,
            int startY,
            int widgetWidth,
            int widgetHeight,
            boolean vertical,
            int scrollMode,
			int normalColor,
            int inactiveColor,
            int focusColor)
    {
        super(startX,startY,widgetWidth, widgetHeight);

        this.setup(numItems, aItems, anIds, layoutInfo, entryRenderer, startX, startY, widgetWidth, widgetHeight, vertical, scrollMode, normalColor,inactiveColor, focusColor, false, 0);

    }


    /**
     * Resets selection and scrolling to the first entry, so calling it again on an existing widget
     * starts the list over. visibleCount is computed last because it reads the renderer field
     * stored above.
     */
    public final void setup(int numItems, String[][] aItems, int[] anIds, LayoutInfo layoutInfo,
            ListRenderer entryRenderer, int startX, int startY,
            int widgetWidth, int widgetHeight, boolean vertical,
            int scrollMode, int normalColor, int inactiveColor, int focusColor, boolean showDimmed, int dimColor)
    {
        this.layout                 = layoutInfo;
        this.renderer               = entryRenderer; // store entry renderer

        this.vertical               = vertical;
        this.scrollMode             = scrollMode;

        this.columnShift            = 0;
        
        this.normalColor            = normalColor;
        this.inactiveColor          = inactiveColor;
        this.focusColor             = focusColor;

        this.scrollOffset           = 0; // start item
        this.selectedIndex          = 0; // start item
        this.highlightColor         = 0xFFAAAAFF;

        // copy the entries
        this.items                  = new String[numItems][];

        // Each entry gets its own array of variant strings, so later changes to the caller's
        // arrays do not reach the widget.
        for (int i=0; i < numItems; i++)
        {
            this.items[i] = new String[aItems[i].length];
            System.arraycopy(aItems[i],0,this.items[i],0,aItems[i].length);
        }

        // Kept as the caller's array, not copied; it needs at least one entry per item because
        // lookups index it by row.
        this.ids                    = anIds;

        this.variantIndex           = new int[numItems];

        this.variantEnabled         = new boolean[numItems][];

        // Every entry starts active and every variant enabled; callers switch them off afterwards
        // through the public arrays.
        this.mb_Active              = new boolean[numItems];

        // initialize variant enabled array
        for (int i=0; i < numItems; i++)
        {
            this.mb_Active[i] = true;

            this.variantEnabled[i] = new boolean[aItems[i].length];

            // initialize all to TRUE
            for (int j=0; j < aItems[i].length; j++)
                this.variantEnabled[i][j] = true;
        }

        // When the flag is false, showDimmed keeps its current value, so setup can turn dimming on
        // but never off.
        if (showDimmed)
        {
            this.showDimmed     = true;
            this.dimColor       = dimColor;
        }

        // drawList draws exactly visibleCount rows, and handleCommand uses this count to decide
        // when to scroll.
        visibleCount = renderer.computeVisible(layoutInfo, this.maxRows, margin);

        sfxSelect       = -1;
        sfxVariant      = -1;

    }

    /**
     * Scans from the top, so with duplicate ids the first matching row wins; -1 means no row has
     * that id.
     */
    public final int indexOf(int id)
    {
        int numItems = items.length;

        for (int i=0; i < numItems; i++)
        {
            if (ids[i] == id)
                return i;
        }

        return -1;
    }

    public final int getSelectedId()
    {
        return ids[selectedIndex];
    }

    /**
     * Restarts at row 0 and steps down with the down-key command at most once per entry, so
     * inactive rows are skipped. Example: with ids {7,3,9}, desiredId 9 takes two steps and
     * returns true, but an id held only by an inactive row is never reached and gives false.
     */
    public final boolean selectId(int desiredId)
    {
        int numItems = items.length;

        selectedIndex   = 0;
        scrollOffset    = 0;

        // step down until the wanted id is selected
        for (int i=0; i < numItems && ids[selectedIndex] != desiredId; i++)
        {
            handleCommand(-20);
        }

        return (ids[selectedIndex] == desiredId);
    }

    public final void setHighlight(boolean highlight, int theColor)
    {
        showHighlight   = highlight;
        highlightColor  = theColor;
    }

    /**
     * Draws nothing when hidden or empty. It also changes state: scrollOffset is reset to 0 when
     * every entry fits.
     */
    public final void drawList(Graphics g)
    {
        if (!visible)
            return;

        int row, offset = 0, flags;
        int total;
        int drawHeight;
        int variant, justification, xpos;


        if (items == null || items.length < 1)
            {return;}

        total = items.length;
        // Row pitch: a fontHeight of 12 with margin 5 gives 17 px between row tops.
        drawHeight = margin + layout.fontHeight;

        xpos = x;
        // With vertical on and width 120, the text is anchored at x + 60.
        xpos += (vertical) ? width >> 1 : 0;

        LayoutInfo linfo = layout;
        // In scrollMode 2 this row shows the selected entry; for example, 5 visible rows put it in
        // row 2.
        int m_Midpoint   = visibleCount>>1;

        for (row=0; row < visibleCount; row++)
        {
            // linfo is the shared layout object, so the colour left by the previous row must be
            // reset for each row.
            linfo.textColor = normalColor;

            // set offset depending on scroll mode
            if (scrollMode == 2)
            {
                // for centering the x or y-axis on the item.
                offset = row - m_Midpoint + selectedIndex;
                // keeps the offset positive if < 0, also when the list is shorter than half the rows
                if (offset < 0)
                    offset = total + offset % total;
                // wrap offsets past the end
                if (offset >= total)
                    offset = offset % total;
            }
            else
                offset = row + scrollOffset;

            // Only in modes other than 2 can offset run past the last entry, when fewer entries
            // remain than rows; such rows stay blank.
            if (offset < items.length)
            {
                //highlight item if it is selected
                if (offset == selectedIndex)
                {
                    linfo.textColor = focusColor;

                    flags = (useAlpha) ? 0x1000000 : 0;

                    if (showHighlight)
                    {
                        g.setColor(highlightColor);
                        // The band starts margin/2 + 2 px above the row top and is drawHeight - 5
                        // tall: with margin 5 and drawHeight 17, it starts 4 px above the row and
                        // is 12 px high.
                        g.fillRect(x, y+drawHeight*row - (margin >> 1) - 2, width, drawHeight-5);
                    }

                    if (showImage)
                    {
                        g.drawImage(iconImage, x+iconX, y+drawHeight*row+iconY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // fill unselected row
                else if (showDimmed)
                {
                    g.setColor(dimColor);
                    g.fillRect(x, y+drawHeight*row - (margin >> 1) - 2, width, drawHeight-5);
                    flags = 0;
                }
                else
                {
                    flags = 0;
                }

                // draw item name
                variant = variantIndex[offset];

                // A negative variant index is clamped to 0 and written back, so later reads find
                // it valid.
                if (variant < 0)
                {
                    variant = 0;
                    variantIndex[offset] = 0;
                }

                // Inactive entries get no variant arrows and are drawn in inactiveColor instead of
                // the normal or focus colour.
                if (mb_Active[offset])
                {
                    // draw variants
                    if (hasVariants && items[offset].length > 1)
                    {
                        // The left and right arrows sit 2*margin outside the widget edges, moved
                        // inward by columnShift, and are centred on the text line. -21 and -22 are
                        // the same codes handleCommand uses for the previous and next variant.
                        drawArrow(g, -21, x-(margin<<1)+columnShift-2, y + drawHeight*row+(layout.fontHeight >> 1)-3, arrowColor);
                        drawArrow(g, -22, x+width+(margin<<1)-columnShift, y + drawHeight*row+(layout.fontHeight >> 1)-3, arrowColor);
                    }

                    // Vertical lists use drawItem 3 px above the row top; other lists use
                    // drawItemAlt 5 px above.
                    if (vertical)
                        renderer.drawItem(g, linfo, items[offset][variant], xpos,y + drawHeight*row-3,flags);
                    else
                        renderer.drawItemAlt(g, linfo, items[offset][variant], xpos,y + drawHeight*row-5,flags);
                }
                else // not active
                {

                    linfo.textColor = inactiveColor;

                    if (vertical)
                        renderer.drawItem(g, linfo, items[offset][variant], xpos,y + drawHeight*row-3,flags);
                    else
                        renderer.drawItemAlt(g, linfo, items[offset][variant], xpos,y + drawHeight*row-5,flags);
                }
            }
        }

        linfo.textColor = normalColor;

        // When every entry fits there is nothing to scroll, so no arrows are drawn and the offset
        // is cleared.
        if (visibleCount >= total)
        {
            scrollOffset = 0;
        }
        else
        {
            int arwX, arwY1, arwY2;

            arwX    = x;
            arwY1   = y;
            // Bottom of the last visible row: y 40, drawHeight 17, 4 rows and fontHeight 12 give
            // 40 + 51 + 12 = 103.
            arwY2   = y + drawHeight*(visibleCount-1) + layout.fontHeight;

            // Each axis takes only the first matching bit, so 0x01 wins over 0x08 and 0x10 wins
            // over 0x20.
            justification = anchorFlags;
            
            if ((justification & 0x01) == 0x01)
                arwX += (width>>1);
            else if ((justification & 0x08) == 0x08)
                arwX += (width-arrowSize);

            if ((justification & 0x10) == 0x10)
                arwY1 -= (margin<<1) - padding;
            else if ((justification & 0x20) == 0x20)
                arwY1 += arrowSize+padding;

            if ((justification & 0x10) == 0x10)
                arwY2 += (margin<<1) - padding;
            else if ((justification & 0x20) == 0x20)
                arwY2 -= (arrowSize+padding);

            // draw scroll arrow hints
            if (showArrows && (scrollMode != 0 || scrollOffset > 0))
                drawArrow(g, -23, arwX, arwY1, arrowColor);
            // Unless scrollMode is 0, both arrows show even at the ends because selection wraps
            // there; in mode 0 this arrow appears only while entries remain below the window.
            if (showArrows && (scrollMode != 0 || scrollOffset+visibleCount < total))
                drawArrow(g, -20, arwX, arwY2, arrowColor);
        }

        if (showDimmed)
        {
            g.setColor(0, 0, 0);
            g.drawRect(x, y-(margin>>1),width,drawHeight*visibleCount);
        }

    }

    /**
     * Returns the selected entry's id on confirm (-24 or -1), -4 or -5 after a variant change, -3
     * after a selection move, and -2 when scrollMode 0 stops at an end. Every other case returns
     * -1, including back keys and unlisted codes.
     */
    public final int handleCommand(int command)
    {
        int selectItem = -1;
        int total;
        int stop = 0;

        total = items.length;

        // Read before the switch, so selectedIndex must be a valid row for every command.
        int numVariants = this.items[selectedIndex].length;

        switch (command)
        {
            case -24:
            case -1:
                    selectItem = this.ids[selectedIndex];
                    engine.requestSound(sfxConfirm, 1);
                    break;
            case -21:
                if (!hasVariants)
                    return -1;

                if (numVariants > 1)
                {
                    // Moves back at least one variant, wrapping from 0 to the last, and keeps
                    // going past disabled ones; stop caps the walk at numVariants + 1 steps.
                    // Example: with 3 variants, index 0 and variant 2 disabled, the index goes 0,
                    // then 2 (skipped), then stops at 1.
                    do
                    {
                        this.variantIndex[selectedIndex]--;

                        if (this.variantIndex[selectedIndex] < 0)
                            this.variantIndex[selectedIndex] = numVariants-1;

                        stop++;
                    }
                    while (!this.variantEnabled[selectedIndex][this.variantIndex[selectedIndex]] && stop <= numVariants);

                    selectItem = -4;
                    engine.requestSound(sfxVariant, 1);
                }
                else
                    selectItem = -1;
                break;

            case -22:
                if (!hasVariants)
                    return -1;

                if (numVariants > 1)
                {
                    // Mirrors the left case: the index wraps from the last variant to 0 and skips
                    // disabled ones within the same step cap.
                    do
                    {
                        this.variantIndex[selectedIndex]++;

                        if (variantIndex[selectedIndex] >= numVariants)
                            variantIndex[selectedIndex] = 0;

                        stop++;
                    }
                    while (!this.variantEnabled[selectedIndex][this.variantIndex[selectedIndex]] && stop <= numVariants);

                    selectItem = -5;
                    engine.requestSound(sfxVariant, 1);
                }
                else
                    selectItem = -1;
                break;

            case -23:
                {
                    // Moves up at least one row and keeps moving past inactive rows; stop <= total
                    // bounds the walk when every row is inactive.
                    do
                    {
                        selectedIndex--;

                        if (selectedIndex < 0)
                        {
                            // At the top with scrollMode 0, the selection goes back to the entry
                            // it started from (stop steps ago) and -2 is returned with no sound.
                            if (this.scrollMode == 0)
                            {
                                selectedIndex = stop;
                                return -2;
                            }
                            else
                            {
                                // Wrapping to the last row shows the final page: 10 entries with 4
                                // visible give scrollOffset 6, and a list shorter than the window
                                // gives 0.
                                selectedIndex = total-1;
                                scrollOffset = total - visibleCount;

                                if (scrollOffset < 0)
                                    scrollOffset = 0;
                            }
                        }

                        stop++;
                    }
                    while ((!this.mb_Active[selectedIndex]) && stop <= total);

                    // Scrolls up just enough to put the new selection in the first visible row.
                    if (selectedIndex < scrollOffset)
                        scrollOffset = selectedIndex;

                    selectItem = -3;

                    engine.requestSound(sfxSelect, 1);
                }
                break;

            case -20:
                {
                    do
                    {
                        selectedIndex++;

                        if (selectedIndex >= total)
                        {
                            if (this.scrollMode == 0)
                            {
                                // With scrollMode 0, go back to the entry it started from (stop
                                // steps ago) with no sound and scrollOffset untouched.
                                selectedIndex = total-1-stop;
                                return -2;
                            }

                            selectedIndex = 0;
                            scrollOffset = 0;
                        }

                        stop++;
                    }
                    while ((!this.mb_Active[selectedIndex]) && stop <= total);

                    // Scrolls so the selection becomes the last visible row: with 4 visible,
                    // offset 0 and the selection moved to 4, the offset becomes 1.
                    if (selectedIndex >= (visibleCount+scrollOffset))
                        scrollOffset = (selectedIndex - visibleCount)+1;

                    selectItem = -3;

                    engine.requestSound(sfxSelect, 1);
                }
                break;


            // These codes are consumed, returning -1 with no sound.
            case 36:
            case 38:
            case 40:
            case 34:
            case 37:
                selectItem = -1;
                break;

            // Back codes also return -1 but play sfxBack.
            case -3:
            case -2:
                selectItem = -1;
                engine.requestSound(sfxBack, 1);

                break;

        }

        return selectItem;
    }
}
