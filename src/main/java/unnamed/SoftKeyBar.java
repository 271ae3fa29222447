/*
 * Draws and runs the soft-key bar at the bottom of the screen. On the left it shows an options
 * label, on the right a cancel label, and when opened a pop-up list of option items above the bar.
 * Items are registered into three slots by key code. handleKey and handleTouch turn soft keys,
 * arrow keys and taps into opening or closing the list, moving its highlight and calling an item's
 * onAction. menuOpen is static, so every bar shares it, and CheckList reads it to stop scrolling
 * its labels while the list is shown.
 */
package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoftKeyBar extends MenuComponent {
    /**
     * Runs on key -5 while the option list is closed.
     */
    private ActionItem fireItem;

    /**
     * Its title is drawn at the right end of the bar while the list is closed, and key -7 runs it
     * then.
     */
    protected ActionItem cancelItem;

    /**
     * Items for the left soft key: a single item is run directly, two or more open the list.
     */
    protected Vector options = new Vector();

    protected static boolean menuOpen = false;

    /**
     * Highlighted option; handleKey resets it to 0 whenever it closes the list.
     */
    private int selectedIndex = 0;

    private int firstVisible;

    private int lastVisible;

    /**
     * Number of rows the open list shows; each paint sets it to the option count, capped at 5.
     */
    private int visibleCount = 0;

    /**
     * Widest option title plus 15 pixels, updated as options are added and reset to 0 when they
     * are cleared.
     */
    private int listWidth = 0;

    /**
     * Thumb offset within the scroll track, moved by arrow keys and by taps.
     */
    private int thumbY;

    private int thumbHeight;

    private int contentHeight;

    /**
     * Height of the rows plus 4, as of the last paint; the arrow keys use it as the length the
     * thumb moves within.
     */
    private int boxHeight = 0;

    private int boxWidth = 0;

    /**
     * Option focused by the last tap; -1 means none, so the next tap only focuses.
     */
    private int lastFocus = -1;

    public SoftKeyBar() {
        defaultColor = 0xFF8000;
        selectable = true;
    }

    public final void setScreen(BaseCanvas screen) {
        this.screen = screen;
    }

    /**
     * The key code picks the slot: -6 adds to the option list, -5 sets the fire item, -7 sets the
     * cancel item; any other value is ignored.
     */
    public final void registerItem(ActionItem item, int keyCode) {
        if (keyCode == -6) {
            int width = textRenderer.stringWidth(item.title) + 15;
            Display2.mode = 4;
            listWidth = width > listWidth ? width : listWidth;
            options.addElement(item);
        }
        else if (keyCode == -5) {
            fireItem = item;
        }
        else if (keyCode == -7) {
            cancelItem = item;
            Display2.mode = 10;
            textRenderer.stringWidth(item.title);
            Display2.mode = 4;
        }
    }

    /**
     * Same as the two-argument form, with the slot taken from the item's own soft key.
     */
    public final void registerItem(ActionItem item) {
        if (item.softKey == -6) {
            int width = textRenderer.stringWidth(item.title) + 15;
            Display2.mode = 4;
            listWidth = width > listWidth ? width : listWidth;
            options.addElement(item);
        }
        else if (item.softKey == -5) {
            fireItem = item;
        }
        else if (item.softKey == -7) {
            cancelItem = item;
            Display2.mode = 10;
            textRenderer.stringWidth(item.title);
            Display2.mode = 4;
        }
    }

    public final int getHeight() {
        // paint resets itemHeight to the text height on every redraw, so this returns the height
        // from the last paint.
        return itemHeight;
    }

    public final void setBarHeight(int height) {
        itemHeight = 15;
    }

    public final void unregisterItem(int keyCode) {
        // Key -6 empties the whole option list at once; it does not remove a single item.
        if (keyCode == -6) {
            options.removeAllElements();
            listWidth = 0;
        }
        else if (keyCode == -5) {
            fireItem = null;
        }
        else if (keyCode == -7) {
            cancelItem = null;
        }
    }

    public final void paint(Graphics g) {
        // Bar height follows the text height on each redraw. When closed, the bar shows the single
        // option's title or OPTIONS on the left and the cancel title on the right. When open, it
        // dims the screen and draws the list box above the bar, its rows from firstVisible, a
        // scroll bar once there are more than five options, and SELECT and CANCEL labels. Any
        // exception is printed, leaving the frame partly drawn.
        itemHeight = textRenderer.getHeight();
        Display2.setTextColor(0);
        try {
            if (options.size() >= 5) {
                visibleCount = 5;
            }
            else {
                visibleCount = options.size();
            }
            int rowHeight = textRenderer.getHeight() + 2;
            boxHeight = rowHeight * visibleCount + 4;
            boxWidth = BaseCanvas.screenWidth - 20;
            if (options.size() > 0) {
                if (menuOpen) {

                    // Top of the list box counted up from the bottom: below it come the bar and a
                    // two-thirds-item gap. With screenHeight 320, itemHeight 15, rowHeight 17 and five
                    // rows: 320 - 10 - 15 - 68 = 227.
                    int boxTop = BaseCanvas.screenHeight - (2 * itemHeight / 3) - itemHeight - rowHeight
                            * (visibleCount - 1);
                    // The translucent backdrop covers everything above the bar and is drawn first,
                    // so the list box lies on top of it.
                    g.drawImage(createBackdrop(), 0, 0, Graphics.TOP | Graphics.LEFT);
                    // With a scroll bar present, the text clip leaves 8 more pixels on the right
                    // for it.
                    if (options.size() > visibleCount) {
                        textRenderer.setClip(6, boxTop - 7, boxWidth - 16, rowHeight * visibleCount + 4);
                    }
                    else {
                        textRenderer.setClip(6, boxTop - 7, boxWidth - 8, rowHeight * visibleCount + 4);
                    }
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, boxTop - 9, boxWidth + 2, rowHeight * visibleCount + 5);
                    g.setColor(0x000000);
                    g.drawRect(0, boxTop - 9, boxWidth + 2, rowHeight * visibleCount + 5);
                    MainCanvas.drawGradient(g, Theme.getPalette().getHighlightColor(),
                            Theme.getPalette().getFocusColor(), 1, boxTop - 7,
                            boxWidth, rowHeight * visibleCount + 4, 1);
                    g.setColor(0x000000);
                    g.drawRect(0, boxTop - 9, boxWidth + 2, rowHeight * visibleCount + 5);
                    int row = 0;
                    String title = null;
                    // Rows are placed up from the bar: row r sits rowHeight * (visibleCount - 1 -
                    // r) above the bottom row, so the window's first option is at the top.
                    lastVisible = firstVisible + visibleCount;
                    for (int i = firstVisible; i < lastVisible; i++) {
                        Display2.setTextColor(Theme.getPalette().getTextColor());
                        if (selectedIndex == i) {
                            g.setColor(0xFFFFFF);
                            // When there is a scroll bar, the highlight is narrowed so it does not
                            // cover the bar.
                            if (options.size() > visibleCount) {
                                g.fillRect(
                                        3,
                                        BaseCanvas.screenHeight - (2 * itemHeight / 3)
                                                - itemHeight - rowHeight * (visibleCount - 1 - row)
                                                - 5, boxWidth - 11, rowHeight);
                            }
                            else {
                                g.fillRect(
                                        3,
                                        BaseCanvas.screenHeight - (2 * itemHeight / 3)
                                                - itemHeight - rowHeight * (visibleCount - 1 - row)
                                                - 5, boxWidth - 4, rowHeight);
                            }
                        }

                        title = ((ActionItem) options.elementAt(i)).title;
                        if (selectedIndex == i) {
                            Display2.setTextColor(0);
                            int fillWidth = boxWidth;
                            if (options.size() > visibleCount) {
                                fillWidth = boxWidth - 11;
                            }
                            // titles wider than the box scroll sideways
                            if (textRenderer.stringWidth(title) > fillWidth) {
                                // The offset moves 3 pixels left on each paint and restarts at 6
                                // once the title's end comes inside the fill width; titles that
                                // fit reset it to 0.
                                textOffset -= 3;
                                if (6 + (textOffset + textRenderer.stringWidth(title)) < fillWidth + 1 - 2) {
                                    textOffset = 6;
                                }
                            }
                            else {
                                textOffset = 0;
                            }
                            textRenderer
                                    .drawString(
                                            title,
                                            g,
                                            6  + textOffset,
                                            BaseCanvas.screenHeight
                                                    - (2 * itemHeight / 3)
                                                    - itemHeight
                                                    - rowHeight
                                                    * (visibleCount - 1 - row) - 3);
                        }
                        else {
                            textRenderer.drawString(
                                    title, g, 6,
                                    BaseCanvas.screenHeight - (2 * itemHeight / 3) - itemHeight
                                            - rowHeight * (visibleCount - 1 - row) - 3);
                        }
                        row++;
                    }
                    // scroll bar beside the option list
                    if (options.size() > visibleCount) {
                        int barX = 1 + (boxWidth - 7);
                        int barY = boxTop - 7;
                        int trackHeight = (textRenderer.getHeight() + 2) * visibleCount + 4;
                        // Content height uses text height + 12 per option. For example 8 options,
                        // text height 14 and a track of (14 + 2) * 5 + 4 = 84 give content 212 and
                        // a thumb of 84 * 84 / 212 = 33 pixels.
                        contentHeight = (textRenderer.getHeight() + 12) * options.size() + 4;
                        thumbHeight = trackHeight * trackHeight / contentHeight;
                        if (options.size() == visibleCount) {
                            thumbHeight = 0;
                        }
                        else if (trackHeight - thumbHeight < options.size()) {
                            thumbHeight = 2;
                        }
                        MainCanvas.drawGradient(
                                g,
                                Theme.getPalette().getFocusColor(),
                                Theme.getPalette().getShadowColor(),
                                barX,
                                barY,
                                6 + 1,
                                trackHeight, 0);
                        g.setColor(0x000000);
                        // The thumb is drawn at thumbY within the track, with darker 3-pixel caps
                        // at both ends of the track.
                        g.fillRect(barX + 2, barY + thumbY, 3, thumbHeight);
                        g.setColor(0x555555);
                        g.fillRect(barX, barY, 6 + 1, 3);
                        g.fillRect(barX, barY + trackHeight - 3, 6 + 1,
                                3);
                    }
                    Display2.setTextColor(0);
                    // The text clip is moved back to the bar strip at the bottom before the bar
                    // labels are drawn.
                    textRenderer.setClip(originX, screenHeight - itemHeight,
                            BaseCanvas.screenWidth, itemHeight);
                    textRenderer.drawString("SELECT", g, 1, BaseCanvas.screenHeight - itemHeight + 1
                            + (itemHeight - textRenderer.getHeight()) / 2);
                    textRenderer.drawString("CANCEL", g, BaseCanvas.screenWidth
                            - textRenderer.stringWidth("CANCEL"), BaseCanvas.screenHeight - itemHeight
                            + 1 + (itemHeight - textRenderer.getHeight()) / 2);
                }
                else {
                    Display2.setTextColor(0);
                    textRenderer.setClip(originX, screenHeight - itemHeight,
                            BaseCanvas.screenWidth, itemHeight);
                    if (options.size() == 1) {
                        textRenderer.drawString(
                                ((ActionItem) options.elementAt(0)).title, g,
                                1, BaseCanvas.screenHeight - itemHeight + 1
                                        + (itemHeight - textRenderer.getHeight()) / 2);
                    }
                    else {
                        textRenderer.drawString("OPTIONS", g, 1, BaseCanvas.screenHeight - itemHeight
                                + 1 + (itemHeight - textRenderer.getHeight()) / 2);
                    }
                }
            }
            // The cancel label shows whenever the list is closed, even when there are no options.
            if (!menuOpen && cancelItem != null) {
                Display2.setTextColor(0);
                textRenderer.setClip(originX, screenHeight - itemHeight,
                        BaseCanvas.screenWidth, itemHeight);
                textRenderer.drawString(cancelItem.title, g, BaseCanvas.screenWidth
                        - textRenderer.stringWidth(cancelItem.title), BaseCanvas.screenHeight - itemHeight + 1
                        + (itemHeight - textRenderer.getHeight()) / 2);
            }
        }
        catch (Exception e) {
            System.out.println(e.toString());
            System.out.println(new StringBuffer().append("Exception in Softkeybar paint").append(
                    e.toString()).toString());
        }
    }

    private Image createBackdrop() {
        // Builds an image as wide as the screen and one bar height shorter, filled with
        // translucent pixels so the screen below shows through dimmed. A new image is made on each
        // paint of the open list; if creation fails the error is printed and null is returned.
        Image backdrop = null;
        try {

            Image blank = Image.createImage(BaseCanvas.screenWidth, BaseCanvas.screenHeight - itemHeight);
            int width = blank.getWidth();
            int height = blank.getHeight();
            int[] pixels = new int[width * height];
            for (int i = 0; i < width * height; i++)
                pixels[i] = 0x77000000;
            backdrop = Image.createRGBImage(pixels, width, height, true);
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }
        return backdrop;
    }

    private void ensureVisible() {

        // Wraps the highlight: past the last option it goes to 0, and above the first it goes to
        // the last. It then moves the window to follow it. For example, with 8 options, 5 shown
        // and window 0..5, moving to 5 gives window 1..5, which paint widens to 1..6; wrapping to
        // 7 gives first 3.
        lastVisible = firstVisible + visibleCount;
        if (selectedIndex >= options.size()) {

            selectedIndex = 0;
        }
        else if (selectedIndex < 0) {
            selectedIndex = options.size() - 1;
        }
        if (selectedIndex < firstVisible) {

            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleCount - 1;

            return;
        }
        if (selectedIndex >= lastVisible) {

            lastVisible = selectedIndex;
            firstVisible = lastVisible - visibleCount + 1;

            return;
        }
        if (lastVisible - firstVisible < visibleCount - 1) {

            firstVisible--;

        }
    }

    public final boolean handleKey(int keyCode) {
        // Returns true when the key was used. Key -6, or -5 while the list is open, works the
        // options. When closed, one option runs directly and more open the list. When open, the
        // highlighted option runs and the list closes. With option 0 highlighted, the open list
        // just closes and false comes back, and handleTouch then passes -5 on to the form.
        boolean consumed = false;

        if (((keyCode == -6) | (keyCode == -5 && menuOpen)) && options.size() > 0) {

            consumed = true;
            if (menuOpen) {
                if (selectedIndex == 0) {
                    menuOpen = false;
                    return false;
                }
                ((ActionItem) options.elementAt(selectedIndex)).onAction();
            }
            if (menuOpen) {
                menuOpen = false;
                selectedIndex = 0;
                lastFocus = -1;
            }
            else {

                if (options.size() == 1) {
                    ((ActionItem) options.elementAt(0)).onAction();
                }
                else {

                    menuOpen = true;
                }
            }
        }
        else if (keyCode == -5 && fireItem != null) {
            fireItem.onAction();
            consumed = true;
        }
        else if (keyCode == -7) {
            consumed = true;
            if (menuOpen) {
                menuOpen = false;
                selectedIndex = 0;
                lastFocus = -1;
            }
            else {
                if (cancelItem != null) {
                    cancelItem.onAction();
                }
            }
        }
        else if (menuOpen && keyCode == -1 && options.size() > 0) {

            selectedIndex--;
            if (selectedIndex > 0) {
                thumbY -= thumbY / selectedIndex;
            }
            else if (selectedIndex == -1) {
                thumbY = boxHeight - (thumbY + thumbHeight);
            }

            ensureVisible();
            consumed = true;
        }
        else if (menuOpen && keyCode == -2 && options.size() > 0) {
            selectedIndex++;
            if (options.size() - selectedIndex != 0) {
                thumbY += (boxHeight - (thumbY + thumbHeight))
                        / (options.size() - selectedIndex);
            }
            else {
                thumbY = 2;
            }

            ensureVisible();
            consumed = true;
        }
        else if (menuOpen && (keyCode == -4 || keyCode == -3)) {
            consumed = true;
        }

        return consumed;
    }

    public final boolean handleTouch(int x, int y) {
        // When the list is open, a first tap on a row focuses it and a second tap on it runs it
        // like key -5. Taps on the left or right of the bar act like keys -6 and -7. When the list
        // is closed, a tap on the left label acts like -6, and a tap on the cancel label is
        // checked even with no options.
        if (options.size() > 0) {
            if (menuOpen) {
                int rowHeight = textRenderer.getHeight() + 2;
                int row = 0;
                // Row positions are counted from the bottom of the box in the same way as in
                // paint, so the two must change together.
                for (int i = 0; i < visibleCount; i++) {
                    // The row's top matches the top of the highlight bar in paint, so a tap lands
                    // on the option drawn there.
                    int boxTop = BaseCanvas.screenHeight - (2 * itemHeight / 3) - itemHeight
                            - rowHeight * (visibleCount - 1 - row) - 5;
                    if (x >= 3
                            && x <= boxWidth
                            && y >= boxTop
                            && y <= boxTop
                                    + rowHeight) {
                        // Tapped rows map to options counting from firstVisible.
                        selectedIndex = firstVisible + row;
                        // first tap focuses an item, a second tap on it selects it
                        if (lastFocus != selectedIndex) {
                            lastFocus = selectedIndex;
                            if (selectedIndex > 0) {
                                thumbY -= thumbY / selectedIndex;
                            }

                            if (options.size() - selectedIndex != 0) {
                                thumbY += (boxHeight - (thumbY + thumbHeight))
                                        / (options.size() - selectedIndex);
                            }
                            else {
                                thumbY = 2;
                            }

                            ensureVisible();
                            return true;
                        }
                        else {
                            // When handleKey returns false, because option 0 was highlighted and
                            // the list has just closed, the fire key goes to the form instead.
                            if (handleKey(-5)) {
                                return true;
                            }
                            else {
                                customMid.getCanvas().formScreen.form.keyPressed(-5);
                            }
                        }
                    }
                    row++;
                }
                // Tapping the left label while the list is open acts like -6: it runs the
                // highlighted option, or just closes the list at option 0.
                if (x >= 1
                        && x <= 1 + textRenderer.stringWidth("OPTIONS")
                        && y >= BaseCanvas.screenHeight - itemHeight
                        && y <= BaseCanvas.screenHeight) {
                    return handleKey(-6);
                }
                else if (x >= BaseCanvas.screenWidth
                        - textRenderer.stringWidth("CANCEL")
                        && x <= BaseCanvas.screenWidth
                        && y >= BaseCanvas.screenHeight - itemHeight
                        && y <= BaseCanvas.screenHeight) {
                    return handleKey(-7);
                }
            }
            else {
                String text = "OPTIONS";
                if (options.size() == 1) {
                    text = ((ActionItem) options.elementAt(0)).title;
                }
                if (x >= 1
                        && x <= 1 + textRenderer.stringWidth(text)
                        && y >= BaseCanvas.screenHeight - itemHeight
                        && y <= BaseCanvas.screenHeight) {
                    return handleKey(-6);
                }
            }
        }
        if (!menuOpen && cancelItem != null) {
            if (x >= BaseCanvas.screenWidth - textRenderer.stringWidth(cancelItem.title)
                    && x <= BaseCanvas.screenWidth
                    && y >= BaseCanvas.screenHeight - itemHeight
                    && y <= BaseCanvas.screenHeight) {

                return handleKey(-7);
            }
        }
        return false;
    }

    public final String getValue() {
        // The bar holds no value of its own, so this is always empty text.
        return "";
    }

    public final String getParamName() {
        // Returns the first string in items, or empty text if items is empty.
        String firstKey = "";
        if (!items.isEmpty()) {
            firstKey = (String) items.elementAt(0);
            return firstKey;
        }
        return "";
    }

}
