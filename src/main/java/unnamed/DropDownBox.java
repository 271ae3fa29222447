/*
 * Text field with a drop-down list of strings: paint draws the field with an arrow button on its
 * right and, while the list is open, drawDropList draws a window of rows, the highlighted
 * selection and a scroll thumb. Key -5 or a tap on the field opens and closes the list, and
 * closing copies the selected item into the field. Other keys go to the superclass, and the typed
 * text then selects the first item it prefixes. Taps pick rows and drags in the thumb column
 * scroll the window. The list and thumb heights are computed only in drawDropList and
 * selectItemByPrefix, so the move, touch and drag methods use values from the last paint or
 * search.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.renvilia.app.MainCanvas;

public final class DropDownBox extends TextField2 {
    private Vector listItems;
    /**
     * Index of the highlighted item; moveUp and moveDown may push it one past either end until
     * updateWindow wraps it.
     */
    private int selectedIndex;
    private int firstVisible;
    /**
     * End of the shown range: drawDropList stores it as an exclusive end, while updateWindow's
     * scrolling branches leave it as the last shown index.
     */
    private int lastVisible;
    private int visibleCount;
    /**
     * Item count from the last setItems call; wrapping and prefix search use it instead of
     * listItems.size().
     */
    private int itemCount = 0;
    private int itemPadding = 6;
    /**
     * Pixel height of the open list: row pitch (font height plus itemPadding) times visibleCount,
     * plus 4.
     */
    protected int listHeight = 0;
    private int thumbWidth = 0;
    private int buttonWidth = 0;
    private Image arrowImage = null;
    /**
     * Thumb height is listHeight squared over totalHeight: a 64px list over 164px of items gives
     * 4096 / 164 = 24px.
     */
    private int thumbHeight;
    /**
     * Thumb top in pixels below dropY; 2 is the top of the track and listHeight - thumbHeight the
     * bottom.
     */
    private int thumbOffset;
    private int totalHeight;
    /**
     * Top of the open list, chosen in drawDropList; handleTouch and handleDrag hit-test against
     * the last painted position.
     */
    int dropY = 0;
    /**
     * Item tapped last, so that a second tap on the same row confirms it; it is not cleared when
     * the list closes.
     */
    private int lastPressed = -1;
    /**
     * Y of the last drag event; the initializer runs before the constructor sets thumbOffset, so
     * it starts at 0.
     */
    private int dragY = this.thumbOffset;
    private int dragStep = 0;
    private int dragCount = 0;
    /**
     * Sideways shift of a selected row too wide to fit, moved one pixel left per paint.
     */
    private int scrollOffset;

    public DropDownBox() {
        this(20);
    }

    public DropDownBox(int size) {
        this(size, 255);
    }

    public DropDownBox(int size, int maxLength) {
        super(size, maxLength);
        this.listItems = new Vector();
        this.thumbOffset = 2;
        try {
            if (this.arrowImage == null) {
                this.arrowImage = Image.createImage("/drop_arrow.png");
            }
        } catch (Exception e) {
            System.out.println("DropDownBox:DropDownBox(int,int)");
            System.out.println(e.toString());
        }
    }

    /**
     * Calls reset, which puts visibleCount back to 1, so setVisibleCount has to follow this call.
     */
    public final void setSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        reset();
    }

    /**
     * Empty override: nothing is drawn for the cursor through this hook.
     */
    protected final void paintCursor(Graphics graphics, char[] chars, int offset, int length, byte style) {
    }

    public final void reset() {
        this.selectedIndex = 0;
        this.firstVisible = 0;
        this.lastVisible = 0;
        this.visibleCount = 1;
    }

    /**
     * Exceptions are printed and end the paint where they occur; the list is drawn only while
     * active.
     */
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        try {
            this.buttonWidth = 18;
            this.thumbWidth = 8;
            graphics.setColor(12632256);
            graphics.setColor(Theme.getPalette().getHighlightColor());
            graphics.fillRect(this.originX + this.itemWidth + -this.buttonWidth, this.originY + 1, this.buttonWidth, this.itemHeight - 1);
            graphics.setColor(0);
            graphics.fillRect((this.originX + this.itemWidth) - this.buttonWidth, this.originY, 1, this.itemHeight);
            // The arrow is anchored at its top right: with an 8px-wide arrow its right edge sits 9
            // - 4 - 1 = 4px inside the field's right edge.
            graphics.drawImage(this.arrowImage, (this.originX + this.itemWidth) - ((this.buttonWidth / 2) - (this.arrowImage.getWidth() / 2)) + 1, this.originY + 9, Graphics.TOP | Graphics.RIGHT);
            if (this.active) {
                drawDropList(graphics);
            }
        } catch (Exception e) {
            System.out.println("DropDown's Paint: " + e);
            System.out.println(e.toString());
        }
    }

    public final void drawDropList(Graphics graphics) {
        int x = this.originX;
        // With a 14px font and three visible rows, listHeight is (14 + 6) * 3 + 4 = 64; eight
        // items give a totalHeight of 164.
        this.listHeight = (this.textRenderer.getHeight() + this.itemPadding) * this.visibleCount + 4;
        this.totalHeight = (this.textRenderer.getHeight() + this.itemPadding) * this.listItems.size() + 4;
        this.thumbHeight = (this.listHeight * this.listHeight) / this.totalHeight;
        // open below the field if it fits on screen, otherwise above it
        if (this.originY + this.itemHeight + -1 + this.listHeight + 1 <= BaseCanvas.screenHeight - 15) {
            this.dropY = this.originY + this.itemHeight + 2;
        } else {
            this.dropY = (this.originY - (this.listHeight + 1)) - 1;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.drawRect(x - 1, this.dropY - 1, this.itemWidth + 1, this.listHeight + 1);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x, this.dropY, this.itemWidth, this.listHeight);
        int textY = this.dropY + this.itemPadding;
        this.buttonWidth = 18;
        this.thumbWidth = 8;
        this.textRenderer.setClip(x + 1, textY, this.itemWidth - this.buttonWidth - 2, this.itemHeight + this.listHeight);
        Display2.setTextColor(1);
        this.listItems.size();
        int row = 0;
        // Rows drawn run from firstVisible up to, not including, firstVisible + visibleCount, or
        // to the last item of a shorter list.
        this.lastVisible = Math.min(this.firstVisible + this.visibleCount, this.listItems.size());
        for (int index = this.firstVisible; index < this.lastVisible; index++) {
            Display2.setTextColor(1);
            if (index == this.selectedIndex) {
                Display2.setTextColor(Theme.getPalette().getTextColor());
                int rowY = ((this.textRenderer.getHeight() + this.itemPadding) * row) + textY;
                int left = x + 1;
                int highlightWidth = this.itemWidth - this.buttonWidth;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                MainCanvas.drawGradient(graphics, Theme.getPalette().getShadowColor(), Theme.getPalette().getHighlightColor(), left, rowY - 3, highlightWidth, this.textRenderer.getHeight() + 4, 1);
                int textWidth = this.textRenderer.stringWidth(getItemText(index));
                // selected text wider than the list scrolls sideways
                if (!SoftKeyBar.menuOpen && isSelected() && textWidth + 5 >= this.itemWidth - this.buttonWidth - 2) {
                    this.textRenderer.drawString(getItemText(index), graphics, x + 5 + this.scrollOffset, textY + (this.textRenderer.getHeight() + this.itemPadding) * row, true);
                    // The offset moves one pixel per paint, so scrolling speed follows the repaint
                    // rate; once the text end passes left of itemWidth - buttonWidth, the offset
                    // restarts at 6.
                    this.scrollOffset--;
                    if (x + 5 + this.scrollOffset + textWidth < this.itemWidth - this.buttonWidth) {
                        this.scrollOffset = 6;
                    }
                } else {
                    this.textRenderer.drawString(getItemText(index), graphics, x + 5, textY + (this.textRenderer.getHeight() + this.itemPadding) * row, true);
                }
            } else {
                this.textRenderer.drawString(getItemText(index), graphics, x + 5, textY + (this.textRenderer.getHeight() + this.itemPadding) * row, true);
            }
            row++;
        }
        int listTop = this.dropY;
        int listX = this.originX;
        // A list that exactly fills the window gets no thumb, and a list whose free track is
        // smaller than its item count gets a 2px thumb: with 100 items, 64 - 2 is less than 100.
        if (this.listItems.size() == this.visibleCount) {
            this.thumbHeight = 0;
        } else if ((this.listHeight - this.thumbHeight) - this.listItems.size() < 0) {
            this.thumbHeight = 2;
        }
        graphics.setColor(12632256);
        graphics.fillRect(listX + (this.itemWidth - this.buttonWidth), listTop - 1, this.buttonWidth - 1, this.listHeight + 1);
        graphics.setColor(4408131);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (this.selectedIndex == this.itemCount - 1) {
            graphics.fillRect(listX + (this.itemWidth - this.buttonWidth) + ((this.buttonWidth / 2) - (this.thumbWidth / 2)), (listTop + this.thumbOffset) - 1, this.thumbWidth, this.thumbHeight);
        } else {
            graphics.fillRect(listX + (this.itemWidth - this.buttonWidth) + ((this.buttonWidth / 2) - (this.thumbWidth / 2)), listTop + this.thumbOffset, this.thumbWidth, this.thumbHeight);
        }
        graphics.setColor(Theme.getPalette().getFrameColor());
        graphics.drawRect(listX + (this.itemWidth - this.buttonWidth), listTop - 1, this.buttonWidth - 1, this.listHeight + 1);
    }

    // keeps the selection inside the visible window, wrapping at both ends
    private void updateWindow() {
        this.lastVisible = this.firstVisible + this.visibleCount;
        if (this.selectedIndex == this.itemCount - 1) {
            this.dragY = this.originY + this.itemPadding + this.thumbOffset + this.thumbHeight;
        }
        // Past the end wraps to the first item with the thumb at the top; before the start wraps
        // to item itemCount - 1 with the thumb at the bottom.
        if (this.selectedIndex >= this.itemCount) {
            this.thumbOffset = 2;
            this.selectedIndex = 0;
        } else if (this.selectedIndex < 0) {
            this.textRenderer.getHeight();
            this.listItems.size();
            this.thumbOffset = this.listHeight - this.thumbHeight;
            this.selectedIndex = this.itemCount - 1;
        }
        // The window slides just far enough to hold the selection: with three rows over 0 to 2 and
        // the selection wrapped to 7 of 8, firstVisible becomes 7 - 3 + 1 = 5.
        if (this.selectedIndex < this.firstVisible) {
            this.firstVisible = this.selectedIndex;
            this.lastVisible = (this.firstVisible + this.visibleCount) - 1;
        } else if (this.selectedIndex >= this.lastVisible) {
            this.lastVisible = this.selectedIndex;
            this.firstVisible = (this.lastVisible - this.visibleCount) + 1;
        } else if (this.lastVisible - this.firstVisible < this.visibleCount - 1) {
            this.firstVisible--;
        }
    }

    /**
     * The thumb moves down by the free track divided by the items left: list 64, thumb 24, offset
     * 2 and selection 1 of 8 give (64 - 26) / 7 = 5.
     */
    public final void moveDown() {
        this.selectedIndex++;
        this.textRenderer.getHeight();
        // At listItems.size() the thumb step is skipped, so there is no division by zero, and
        // updateWindow wraps the index once it reaches itemCount.
        if (this.listItems.size() - this.selectedIndex != 0) {
            this.thumbOffset += (this.listHeight - (this.thumbOffset + this.thumbHeight)) / (this.listItems.size() - this.selectedIndex);
        }
        updateWindow();
    }

    /**
     * The thumb moves up by thumbOffset / selectedIndex, so offset 30 at selection 3 becomes 20;
     * the step is skipped at 0, and -1 wraps to the last item.
     */
    public final void moveUp() {
        this.selectedIndex--;
        this.textRenderer.getHeight();
        if (this.selectedIndex > 0) {
            this.thumbOffset -= this.thumbOffset / this.selectedIndex;
        }
        updateWindow();
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // The index must be within listItems, or getItemText throws before the window is updated.
        setText(getItemText(index));
        updateWindow();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final boolean handleKey(int keyCode) {
        // -5 toggles the list, -6 closes it while it is open
        if (keyCode == -5 || (keyCode == -6 && this.active)) {
            // Closing writes the selected item into the field; opening clears the field so that
            // typing starts a fresh prefix.
            this.active = !this.active;
            if (!this.active) {
                setText(getItemText(this.selectedIndex));
            } else {
                setText(null);
            }
            this.screen.repaint();
            return true;
        } else if (keyCode == -1 || keyCode == -2 || keyCode == -3 || keyCode == -4) {
            return false;
        } else {
            // A key typed while the list is closed clears the field first, except codes -8, -10
            // and 42, which keep the text.
            if (!this.active && keyCode != -8 && keyCode != -10 && keyCode != 42) {
                setText(null);
            }
            // Only if the superclass consumes the key does the field text become a search prefix,
            // and the list opens.
            if (!super.handleKey(keyCode)) {
                return false;
            }
            selectItemByPrefix(getText());
            this.active = true;
            return true;
        }
    }

    /**
     * A row is hit from the left edge to 9px short of the right, over font height + 4 pixels,
     * starting at dropY plus row pitch times its window position; other taps return false.
     */
    public final boolean handleTouch(int x, int y) {
        if (this.active) {
            this.dragCount = 0;
            if (x >= this.originX && x <= this.originX + this.itemWidth && y >= this.originY && y <= this.originY + this.itemHeight) {
                return handleKey(-5);
            }
            int top = this.dropY;
            int row = 0;
            for (int index = this.firstVisible; index < this.lastVisible; index++) {
                if (x >= this.originX && x <= (this.originX + this.itemWidth) - 9 && y >= ((this.textRenderer.getHeight() + this.itemPadding) * row) + top && y <= ((this.textRenderer.getHeight() + this.itemPadding) * row) + top + this.textRenderer.getHeight() + 4) {
                    this.selectedIndex = index;
                    if (this.lastPressed != this.selectedIndex) {
                        this.lastPressed = this.selectedIndex;
                        this.screen.repaint();
                        return true;
                    }
                    // a second tap on the same row confirms it
                    return handleKey(-5);
                }
                row++;
            }
        } else if (x >= this.originX && x <= this.originX + this.itemWidth && y >= this.originY && y <= this.originY + this.itemHeight) {
            return handleKey(-5);
        }
        return false;
    }

    /**
     * Works in the 9px column at the list's right edge whether or not the list is open; each
     * accepted event moves the thumb 1px.
     */
    public final boolean handleDrag(int x, int y) {
        if (x < (this.originX + this.itemWidth) - 9 || x > this.originX + this.itemWidth || y < this.dropY || y > this.dropY + this.listHeight) {
            return false;
        }
        // The thumb at offset 4 snaps the window to the first item, and 4px from the bottom snaps
        // it to the last full window.
        if (this.thumbOffset == 4) {
            this.firstVisible = 0;
            this.dragCount = 0;
        }
        if (this.listHeight - (this.thumbOffset + this.thumbHeight) == 4) {
            this.firstVisible = Math.max(0, this.listItems.size() - this.visibleCount);
            this.dragCount = 0;
        }
        // At the start of a drag, dragStep is set to the track pixels per hidden item, at least 1,
        // so the window moves one row for every dragStep pixels the thumb moves; with 40px left
        // and 8 items below, a row moves every 5px.
        if (y >= this.dragY && this.dragCount == 0 && this.listItems.size() - this.lastVisible != 0) {
            this.dragStep = Math.max(1, (this.listHeight - (this.thumbOffset + this.thumbHeight)) / (this.listItems.size() - this.lastVisible));
        } else if (y <= this.dragY && this.dragCount == 0 && this.firstVisible > 0) {
            // An upward drag spreads the track above the thumb over the hidden rows: offset 22
            // with firstVisible 4 gives (22 - 2) / 4 = 5.
            this.dragStep = Math.max(1, (this.thumbOffset - 2) / this.firstVisible);
        }
        this.dragCount++;
        // The window advances only when dragCount equals dragStep exactly; dragY follows only
        // moves that change the thumb.
        if (y >= this.dragY && this.thumbOffset + this.thumbHeight < this.listHeight) {
            this.thumbOffset++;
            if (this.lastVisible < this.listItems.size() && this.dragCount == this.dragStep) {
                this.dragCount = 0;
                this.firstVisible++;
                this.lastVisible = this.firstVisible + this.visibleCount;
            }
            this.dragY = y;
            return true;
        } else if (y > this.dragY || this.thumbOffset <= 2) {
            return true;
        } else {
            this.thumbOffset--;
            if (this.firstVisible > 0 && this.dragCount == this.dragStep) {
                this.dragCount = 0;
                this.firstVisible--;
                this.lastVisible = this.firstVisible + this.visibleCount;
            }
            this.dragY = y;
            return true;
        }
    }

    /**
     * With an empty array and no earlier items, getItemText(0) throws.
     */
    public final void setItems(String[] values) {
        int length = values.length;
        // itemCount is replaced while items are appended, so calling this twice without clearItems
        // leaves listItems longer than itemCount.
        this.itemCount = length;
        for (int i = 0; i < length; i++) {
            this.listItems.addElement(new String(values[i]));
        }
        setText(getItemText(0));
    }

    public final void clearItems() {
        this.listItems.removeAllElements();
    }

    public final Object getItem(int index) {
        return this.listItems.elementAt(index);
    }

    public final String getItemText(int index) {
        return this.listItems.elementAt(index).toString();
    }

    /**
     * Heights are recomputed so that the thumb math works before the next paint, and matching
     * ignores case, so an empty prefix matches item 0; exceptions are printed, not thrown.
     */
    private int selectItemByPrefix(String prefix) {
        this.listHeight = (this.textRenderer.getHeight() + this.itemPadding) * this.visibleCount + 4;
        this.totalHeight = (this.textRenderer.getHeight() + this.itemPadding) * this.listItems.size() + 4;
        this.thumbHeight = (this.listHeight * this.listHeight) / this.totalHeight;
        this.thumbOffset = 2;
        try {
            int i = 0;
            while (true) {
                if (i >= this.itemCount) {
                    break;
                }
                String itemText = getItemText(i);
                if (this.listItems.size() - i != 0) {
                    // The thumb moves down for each item passed, the same way moveDown moves it.
                    this.thumbOffset += (this.listHeight - (this.thumbOffset + this.thumbHeight)) / (this.listItems.size() - i);
                }
                if (itemText.regionMatches(true, 0, prefix, 0, prefix.length())) {
                    this.selectedIndex = i;
                    this.lastVisible = this.firstVisible + this.visibleCount;
                    updateWindow();
                    break;
                }
                // A miss resets the selection to 0 and slides the window back to the top, so no
                // match leaves the first item selected.
                this.selectedIndex = 0;
                this.lastVisible = this.firstVisible + this.visibleCount;
                updateWindow();
                i++;
            }
            // A result of 0, from a match on the first item or from no match, puts the thumb back
            // at the top.
            if (this.selectedIndex == 0) {
                this.thumbOffset = 2;
            }
        } catch (Exception e) {
            System.out.println("While Searching-->" + e);
        }
        return this.selectedIndex;
    }

    public final void setVisibleCount(int count) {
        this.visibleCount = count;
    }

    public final String getValue() {
        return getItemText(this.selectedIndex);
    }
}
