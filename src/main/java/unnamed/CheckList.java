/*
 * Draws a framed, scrollable list of text rows, each with a check box, and a scroll bar on the
 * right. It turns keys, taps and drags into moving the highlighted row, scrolling the window of
 * shown rows and toggling check marks. setItems fills labels and the parallel checked array
 * together; setLocked can add a parallel locked array. moveUp and moveDown shift selectedIndex and
 * the scroll thumb, then updateScroll moves the firstVisible..lastVisible window to follow the
 * selection, and paint redraws from these fields. In single mode a toggle clears all marks first;
 * getValue turns the marks into text, and getAttribute maps such text through attributes.
 */
package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CheckList extends MenuComponent {
    /**
     * Multi mode lets any number of rows be checked; in single mode handleKey and setCheckedStates
     * clear every mark before setting a new one.
     */
    public static int MODE_MULTI = 0;

    public static int MODE_SINGLE = 1;

    /**
     * Thumb's distance in pixels from the top of the scroll track; the constructor starts it at 2,
     * and moveUp, moveDown and handleDrag shift it.
     */
    private int thumbOffset;

    /**
     * Thumb height, recomputed on every paint from trackHeight and contentHeight.
     */
    private int thumbLength;

    private int contentHeight;

    /**
     * Length of the scroll track, set equal to itemHeight by onResize and fitHeight.
     */
    private int trackHeight = 0;

    private int mode;

    private int selectedIndex;

    /**
     * paint draws indices from firstVisible up to but not including lastVisible, and sets
     * lastVisible to firstVisible + visibleCount before doing so.
     */
    private int firstVisible;

    private int lastVisible;

    private int visibleCount;

    /**
     * Set by setItems to the array length; updateScroll clamps the selection with it and handleKey
     * ignores toggles while it is 0.
     */
    private int itemCount = 0;

    /**
     * Pixels per row added in fitHeight and contentHeight, and the inset of the first row below
     * the frame top.
     */
    private int rowPadding = 5;

    private Vector labels = new Vector();

    /**
     * One mark per label, in label order; null until setItems runs.
     */
    private boolean[] checked = null;

    /**
     * Optional and parallel to labels; a locked row is drawn as a filled red box and handleKey
     * will not toggle it.
     */
    private boolean[] locked = null;

    private int thumbWidth = 0;

    private int scrollBarWidth = 0;

    /**
     * Row hit by the last tap in handleTouch; -1 until the first tap, so the first tap on any row
     * only highlights it.
     */
    private int pressedIndex = -1;

    /**
     * The last y seen by handleDrag, used to tell a downward drag from an upward one. Field
     * initializers run before the constructor body, so this starts at 0, not 2.
     */
    private int lastDragY = thumbOffset;

    /**
     * Number of one-pixel thumb moves that scroll the list by one row during a drag; computed
     * while dragCount is 0.
     */
    private int dragStep = 0;

    /**
     * Thumb moves since the list last scrolled a row; reset by a tap, at either end of the track,
     * and each time it reaches dragStep.
     */
    private int dragCount = 0;

    public CheckList() {
        // Any list built through the public constructor starts in multi mode; setMode can change
        // it later.
        this(MODE_MULTI);
    }

    private CheckList(int mode) {
        // The list starts unfocused, with three rows shown and the thumb 2 pixels below the top of
        // the track.
        thumbOffset = 2;
        selectable = true;
        this.mode = mode;
        active = false;
        visibleCount = 3;
    }

    public final void setLocked(boolean[] state) {
        // The array is kept, not copied. It must be at least as long as the list, because paint
        // and handleKey index it by row.
        locked = state;
    }

    /**
     * Box height is h plus one text line plus 6 pixels; for example h 60 and text height 14 give
     * 80. The track takes the same height, and selection and window go back to the top.
     */
    public final void onResize(int w, int h) {
        itemWidth = w;
        itemHeight = h + textRenderer.getHeight() + 6;
        trackHeight = itemHeight;
        resetScroll();
    }

    public final void fitHeight() {
        // Sizes the box to fit exactly visibleCount rows. With 3 rows, text height 14 and padding
        // 5 the height is 42 + 15 + 2 = 59. Call setVisibleRows before this, since the count is
        // read here.
        itemHeight = (visibleCount * textRenderer.getHeight()) + (visibleCount * rowPadding) + 2;
        trackHeight = itemHeight;
        resetScroll();
    }

    private void resetScroll() {
        // The thumb position is not touched here, and the next paint rebuilds lastVisible from
        // firstVisible.
        selectedIndex = 0;
        firstVisible = 0;
        lastVisible = 0;
    }

    public final void setVisibleRows(int count) {
        // Takes effect on the next paint or fitHeight; the current box height is not changed.
        visibleCount = count;
    }

    public final void paint(Graphics g) {
        // Order is caption, frame, visible rows, then scroll bar. The clip top is kept below the
        // form header and far enough above the bottom 15 pixels that the whole box fits, so
        // drawing stays on screen when the form has scrolled.
        drawText(g, text);
        Display2.setTextColor(1);
        getTotalHeight();
        int clipY;
        if ((clipY = originY) < customMid.getCanvas().formScreen.form.headerHeight) {
            clipY = customMid.getCanvas().formScreen.form.headerHeight;
        }
        int maxBottom = BaseCanvas.screenHeight - 15;
        if (clipY + itemHeight > maxBottom) {
            clipY = maxBottom - itemHeight;
        }
        g.setClip(originX - 1, clipY - 1, itemWidth + 3, itemHeight + 3);
        g.setColor(Theme.getPalette().getFrameColor());
        g.drawRect(originX, originY, itemWidth, itemHeight);
        if (isSelected()) {
            g.drawRect(originX - 1, originY - 1, itemWidth + 2, itemHeight + 2);
        }
        // row counts the rows drawn so far, starting at 0, so y positions are measured from the
        // first visible row and not from index i.
        int row = 0;
        int xOffset = originX + 10;
        int textYOffset = originY + rowPadding;
        int itemY = textYOffset;
        // Text clip top gets the same header and bottom clamps as clipY, so labels never draw over
        // the header.
        if (textYOffset < customMid.getCanvas().formScreen.form.headerHeight) {
            itemY = customMid.getCanvas().formScreen.form.headerHeight;
        }
        int maxItemBottom = BaseCanvas.screenHeight - 15;
        if (itemY + itemHeight > maxItemBottom) {
            itemY = maxItemBottom - itemHeight;
        }
        scrollBarWidth = 18;
        thumbWidth = 8;
        textRenderer.setClip(xOffset + 10, itemY, itemWidth - scrollBarWidth - 8, itemHeight);
        labels.size();
        // The loop also stops at the last label, so a list shorter than visibleCount draws fewer
        // rows.
        lastVisible = firstVisible + visibleCount;
        int rowHeight = textRenderer.getHeight() + 2;
        for (int i = firstVisible; i < lastVisible && i < labels.size(); i++) {
            Display2.setTextColor(1);
            if (i == selectedIndex) {
                Display2.setTextColor(Theme.getPalette().getTextColor());
                // The highlighted row gets a gradient bar that is as wide as the box minus the
                // scroll bar.
                MainCanvas.drawGradient(g, Theme.getPalette().getFocusColor(), Theme.getPalette().getHighlightColor(),
                        xOffset - 8 + 1, textYOffset + 5 + rowHeight * row - 2 - 1,
                        itemWidth - scrollBarWidth,
                        textRenderer.getHeight() + 2, 1);
                g.setColor(0x000000);
                // a focused label wider than the row scrolls sideways
                if (SoftKeyBar.menuOpen || !isSelected() || textRenderer.stringWidth(getItemLabel(i)) <= itemWidth - scrollBarWidth - 8) {
                    textRenderer.drawString(getItemLabel(i), g, xOffset + 10, textYOffset
                            + rowHeight * row + 3);
                }
                else {
                    textRenderer.drawString(getItemLabel(i), g, xOffset + 10  + scrollOffset,
                            textYOffset + rowHeight * row + 3);
                    // The offset moves 2 pixels left on each paint. Once the label's right end
                    // passes the start of the scroll bar, it jumps back to 6 and the cycle starts
                    // again.
                    scrollOffset -= 2;
                    if (xOffset + 10 + scrollOffset
                            + textRenderer.stringWidth(getItemLabel(i)) < itemWidth - scrollBarWidth) {
                        scrollOffset = 6;
                    }
                }
            }
            else {
                g.setColor(Theme.getPalette().getFrameColor());
                textRenderer.drawString(getItemLabel(i), g, xOffset + 10, textYOffset
                        + rowHeight * row + 3);
            }
            // A filled 4x4 square inside the box marks a checked row; on the highlighted row it is
            // drawn black so it shows against the gradient.
            if (checked[i]) {
                if (i == selectedIndex) {
                    g.setColor(0x000000);
                }
                g.fillRect(xOffset - 3, (textYOffset + (rowHeight * row))
                        + (textRenderer.getHeight() / 2) + 1, 4, 4);
            }
            // A locked row gets a filled red box, which covers any check mark drawn just before;
            // other rows get an outline in the current colour.
            if (locked != null && locked[i]) {
                g.setColor(0xFF0000);
                g.fillRect(xOffset - 5, (textYOffset + (rowHeight * row)) + (textRenderer.getHeight() / 2)
                        - 1, 6 + 1, 6 + 1);
            }
            else {
                g.drawRect(xOffset - 5, (textYOffset + (rowHeight * row)) + (textRenderer.getHeight() / 2)
                        - 1, 6 + 1, 6 + 1);
            }

            row++;
        }

        // scroll bar on the right edge of the list
        int barTop = originY;
        int barLeft = originX;
        // Content height uses rowPadding spacing, and the thumb is the track scaled by
        // track/content. For example a track of 59 and 10 labels of height 14 give content 194 and
        // a thumb of 59 * 59 / 194 = 17.
        contentHeight = (textRenderer.getHeight() + rowPadding) * labels.size() + 4;
        thumbLength = (trackHeight * trackHeight) / contentHeight;
        // No thumb is drawn when the list exactly fills the window; a thumb that leaves less free
        // track than there are labels shrinks to 2 pixels.
        if (labels.size() == visibleCount) {
            thumbLength = 0;
        }
        else if (trackHeight - thumbLength < labels.size()) {
            thumbLength = 2;
        }
        g.setColor(0xC0C0C0);
        g.fillRect(barLeft + (itemWidth - scrollBarWidth), barTop + 1, scrollBarWidth - 1, trackHeight - 1);
        g.setColor(0x434343);
        // On the last row the thumb is drawn one pixel higher.
        if (selectedIndex == itemCount - 1) {
            g.fillRect(barLeft + (itemWidth - scrollBarWidth + (scrollBarWidth / 2 - thumbWidth / 2)), barTop
                    + thumbOffset - 1, thumbWidth, thumbLength);
        }
        else {
            g.fillRect(barLeft + (itemWidth - scrollBarWidth + (scrollBarWidth / 2 - thumbWidth / 2)), barTop
                    + thumbOffset, thumbWidth, thumbLength);
        }
        g.setColor(Theme.getPalette().getFrameColor());
        g.drawRect(barLeft + (itemWidth - scrollBarWidth), barTop, scrollBarWidth - 1, trackHeight);
    }

    private String[] getCheckedLabels() {
        // Two passes: collect the checked labels in list order, then copy them into an array of
        // exact size. With nothing checked the array has length zero.
        Vector found = new Vector();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                found.addElement(getItemLabel(i));
            }
        }
        String[] result = new String[found.size()];
        for (int i = 0; i < found.size(); i++) {
            result[i] = found.elementAt(i).toString();
        }
        return result;
    }

    private void updateScroll() {
        // Clamps the selection to the range 0 to itemCount - 1, and reaching either end clears
        // active. The window then follows the selection. For example, with visibleCount 3, a
        // window of 0..3 and selection 3, lastVisible becomes 3 and firstVisible 1; paint then
        // shows rows 1 to 3.
        if (selectedIndex >= itemCount - 1) {
            active = false;
            selectedIndex = Math.max(0, itemCount - 1);
            getCheckedLabels();
            // At the last row, lastDragY is set to the thumb's bottom edge, so a later drag above
            // that edge counts as moving up.
            lastDragY = originY + rowPadding + thumbOffset + thumbLength;
        }
        else if (selectedIndex < 1) {
            active = false;
            selectedIndex = 0;
            getCheckedLabels();
        }
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleCount - 1;
        }
        else if (selectedIndex >= lastVisible) {
            lastVisible = selectedIndex;
            firstVisible = lastVisible - visibleCount + 1;
        }
        else if (lastVisible - firstVisible < visibleCount - 1) {
            firstVisible--;
        }
    }

    public final void moveDown() {
        selectedIndex++;
        textRenderer.getHeight();
        if (labels.size() - selectedIndex != 0) {
            // The thumb moves down by an even share of the free track below it, split over the
            // rows left after the new selection. For example, track 59, offset 2, thumb 17, 10
            // labels and new selection 1 give (59 - 19) / 9 = 4, so the offset becomes 6. The move
            // is skipped when the selection equals the label count, which avoids dividing by zero.
            thumbOffset += (trackHeight - (thumbOffset + thumbLength))
                    / (labels.size() - selectedIndex);
        }
        updateScroll();
    }

    public final void moveUp() {
        selectedIndex--;
        // The thumb moves up by offset divided by the new selection; for example offset 20 and
        // selection 4 give 20 - 5 = 15. At selection 0 or below it stays put, which avoids
        // dividing by zero.
        if (selectedIndex > 0) {
            thumbOffset -= thumbOffset / selectedIndex;
        }
        updateScroll();
    }

    public final void select() {
        // Focus and active are set together here, but in single mode handleKey flips active on its
        // own.
        selected = true;
        active = true;
    }

    public final void deselect() {
        selected = false;
        active = false;
    }

    /**
     * Fire or left soft key toggles the current row. With locks set, a locked row is left
     * unchanged and maxChecked caps how many rows can be checked.
     */
    protected final boolean handleKey(int keyCode) {
        if ((keyCode == -5 | keyCode == -6) && itemCount > 0) {
            if (locked != null && !locked[selectedIndex]) {
                if (mode == CheckList.MODE_SINGLE) {
                    // The array is replaced by an all-false one before the toggle. So in single
                    // mode even an already-checked row ends up checked, with every other row
                    // cleared.
                    checked = new boolean[checked.length];
                }
                // At the cap no toggle happens at all, not even an uncheck, and an alert names the
                // limit and the list's caption. For example, with maxChecked 2 and two rows
                // checked, pressing either checked row only shows the alert.
                if (maxChecked > 0) {
                    if (countChecked() < maxChecked) {
                        checked[selectedIndex] = !checked[selectedIndex];
                    }
                    else {
                        customMid.getCanvas().formScreen.showAlert("Maximum " + maxChecked + " items only from " + getText());
                    }
                }
                else {
                    checked[selectedIndex] = !checked[selectedIndex];
                }
            }
            else {
                if (locked == null) {
                    if (mode == CheckList.MODE_SINGLE) {
                        checked = new boolean[checked.length];
                    }
                    checked[selectedIndex] = !checked[selectedIndex];
                }
                if (locked != null && !locked[selectedIndex]) {
                    checked[selectedIndex] = !checked[selectedIndex];
                }
            }
            // In single mode each toggle also flips active.
            if (mode == CheckList.MODE_SINGLE) {
                active = !active;
            }
            screen.repaint();
            return true;
        }
        else {
            // Any other key, or fire on a list with no items, restarts the sideways scroll of the
            // label.
            scrollOffset = 0;
            return false;
        }
    }

    private int countChecked() {
        // Counts marks across the whole array, hidden rows included.
        int checkedItems = 0;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                checkedItems++;
            }
        }
        return checkedItems;
    }

    protected final boolean handleTouch(int x, int y) {
        // Hit-tests only the rows drawn, using the same bands as the highlight bar in paint. x
        // stops 9 pixels short of the right edge, which is the strip handleDrag watches. Clearing
        // dragCount makes the next drag recompute its step.
        int row = 0;
        dragCount = 0;
        int textYOffset = originY + rowPadding;
        int rowHeight = textRenderer.getHeight() + 2;
        for (int i = firstVisible; i < lastVisible && i < labels.size(); i++) {
            if (x >= originX && x <= originX + itemWidth - 9 && y >= textYOffset + 5 + (rowHeight * row) - 2 && y <= textYOffset + 5 + (rowHeight * row) - 2 + textRenderer.getHeight() + 2) {
                selectedIndex = i;
                // a second tap on the same row toggles it
                if (pressedIndex == selectedIndex) {
                    return handleKey(-5);
                }
                else {
                    // The first tap on a row only moves the highlight and remembers the row; the
                    // check mark is untouched.
                    pressedIndex = selectedIndex;
                    screen.repaint();
                    return true;
                }
            }
            row++;
        }
        // A tap outside every row returns false and leaves the selection as it was.
        return false;
    }

    protected final boolean handleDrag(int x, int y) {
        // Works only inside the 9-pixel strip at the right edge. Each event moves the thumb one
        // pixel toward the finger, and every dragStep events the window scrolls one row. dragStep
        // spreads the free track over the rows still hidden; for example 40 free pixels and 8
        // hidden rows below give a step of 5.
        int listY = originY + rowPadding;
        int listX = originX + itemWidth - 9;
        if (x >= listX && x <= originX + itemWidth && y >= listY && y <= listY + trackHeight) {
            // A thumb offset of 4, or 4 free pixels below the thumb, counts as an end of the track
            // and snaps the window to the top or bottom.
            if (thumbOffset == 4) {
                firstVisible = 0;
                dragCount = 0;
            }
            if (trackHeight - (thumbOffset + thumbLength) == 4) {
                firstVisible = Math.max(0, (labels.size()) - visibleCount);
                dragCount = 0;
            }
            if ((y >= lastDragY) && dragCount == 0) {
                if (labels.size() - lastVisible != 0) {
                    dragStep = Math.max(1, (trackHeight - (thumbOffset + thumbLength))
                            / (labels.size() - lastVisible));
                }
            }
            if ((y <= lastDragY) && dragCount == 0 && firstVisible > 0) {
                dragStep = Math.max(1, (thumbOffset - 2) / (firstVisible));
            }
            dragCount++;
            // Moves stop at the track ends: the thumb's bottom stays within trackHeight and its
            // top stays above 2 pixels.
            if ((y >= lastDragY) && thumbOffset + thumbLength < trackHeight) {
                thumbOffset++;
                if (lastVisible < (labels.size())) {
                    if (dragCount == dragStep) {
                        dragCount = 0;
                        firstVisible++;
                        lastVisible = firstVisible + visibleCount;
                    }
                }
                lastDragY = y;
            }
            else if ((y <= lastDragY) && thumbOffset > 2) {
                thumbOffset--;
                if (firstVisible > 0) {
                    if (dragCount == dragStep) {
                        dragCount = 0;
                        firstVisible--;
                        lastVisible = firstVisible + visibleCount;
                    }
                }
                lastDragY = y;
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces any items already present, and checked is recreated at the new length; single mode
     * starts with the first item checked.
     */
    public final void setItems(String[] list) {
        int length = list.length;
        // labels and itemCount take the new length. Any locked array set earlier is kept and must
        // still be long enough.
        itemCount = length;
        labels.removeAllElements();
        for (int i = 0; i < length; i++) {
            labels.addElement(new String(list[i]));
        }
        checked = new boolean[length];
        if (mode == CheckList.MODE_SINGLE && length > 0) {
            checked[0] = true;
        }
    }

    private String getItemLabel(int index) {
        // Items are stored as String objects, so toString returns the label itself.
        return labels.elementAt(index).toString();
    }

    public final void addHint(String s) {
        // Hints go to items, not labels; the first one added becomes getParamName's result.
        items.addElement(s);
    }

    public final void setMode(int mode) {
        // Existing marks are not adjusted, and single mode's first-item default is applied only by
        // setItems.
        this.mode = mode;
    }

    public final String getValue() {
        // Single mode returns the label of the last checked row, or empty text if none is checked.
        // Multi mode puts a | after each checked label: rows A and C checked give A|C|, and
        // nothing checked gives empty text.
        String title = "";
        if (mode == CheckList.MODE_SINGLE) {
            String lastChecked = "";
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    lastChecked = getItemLabel(i);
                }
            }
            if (lastChecked != null) {
                title = lastChecked;
            }
            else {
                title = getItemLabel(selectedIndex);
            }
        }
        else {
            String[] checkedLabels = getCheckedLabels();
            StringBuffer joined = new StringBuffer();
            for (int j = 0; j < checkedLabels.length; j++) {
                joined.append(checkedLabels[j]);
                joined.append("|");
            }
            title = joined.toString();
        }
        return title;
    }

    public final String getParamName() {
        // Returns the first hint added by addHint, or empty text if there is none.
        if (!items.isEmpty()) {
            return (String) items.elementAt(0);
        }
        return "";
    }

    public final Object getAttribute(Object attr) {

        if (mode == CheckList.MODE_SINGLE) {
            return attributes.get(attr);
        }
        else {
            StringBuffer joined = new StringBuffer();
            String[] keys = StringUtil.splitChar('|', (String) attr );
            String value = null;
            for (int i = 0; i < keys.length; i++) {
                value = (String) attributes.get(keys[i]);
                if (value != null) {
                    joined.append(value).append('|');
                }
                else {
                    joined.append(keys[i]).append('|');
                }

            }
            if (joined.length() > 0 && joined.charAt(joined.length() - 1) == '|') {
                joined.deleteCharAt(joined.length() - 1);
            }
            return joined.toString();
        }
    }

    /**
     * minChecked is the least number of checked rows needed; 0 or less means no minimum.
     */
    public final boolean isSelectionValid() {
        if (minChecked > 0) {
            if (countChecked() < minChecked) {
                return false;
            }
        }
        return true;
    }

    public final void setCheckedStates(boolean[] prevChecked) {
        // Copies states by index over the current array, which must be at least as long as
        // prevChecked. In single mode each true entry first clears every mark, so only the last
        // one survives: {true, false, true} leaves only row 2 checked.
        for (int i = 0, numItems  = prevChecked.length; i < numItems; i++) {
            boolean state = false;
            if ((state = prevChecked[i])) {
                if (mode == CheckList.MODE_SINGLE) {
                    checked = new boolean[checked.length];
                }
            }
            checked[i] = state;
        }
    }
}
