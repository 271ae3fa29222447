/*
 * Draws a vertical list of text items, each beside an icon, with a header image and a soft-key
 * bar, and moves a selection with keys or taps. firstVisible to lastVisible is a window of at most
 * visibleRows items. adjustWindow keeps that window around selected, addItem grows it as items
 * arrive, and removeAll shrinks it while emptying the list. Select and exit actions are passed on
 * to softKeys.handleKey.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Theme {
    private int availableHeight;
    private int count;
    private int firstVisible;
    private Display2 font;
    private Image header = null;
    private Image iconNormal = null;
    private Image iconSelected = null;
    private int iconWidth;
    private int iconHeight;
    private int lastPressed = -1;
    private int lastVisible;
    private Image logo = null;
    private String[] items = null;
    private int rowGap;
    private int rowHeight;
    private int selected;
    private int startY;
    private int visibleRows;

    public MenuScreen() {
        this.softKeys = new SoftKeyBar();
        this.softKeys.setBarHeight(15);
        this.font = new Display2();
        // The list holds at most 20 entries, and count is the number in use.
        this.items = new String[20];
        this.availableHeight = screenHeight;
        this.selected = 0;
        this.visibleRows = 5;
        this.rowGap = this.availableHeight / 60;
        this.rowHeight = this.font.getHeight();
        Display2.setFontStyle(Font.STYLE_PLAIN);
        // Centres a five-row block vertically. Taking a 320-pixel screen with 16-pixel rows:
        // rowGap = 5, rowsThatFit = 320 / 21 = 15 (odd), so startY = (8 − 2) * 16 = 96.
        int rowsThatFit = this.availableHeight / (this.rowHeight + this.rowGap);
        if (rowsThatFit % 2 == 0) {
            this.startY = ((rowsThatFit >> 1) - (this.visibleRows >> 1)) * this.rowHeight;
        } else {
            this.startY = (((rowsThatFit + 1) >> 1) - (this.visibleRows >> 1)) * this.rowHeight;
        }
        // All images load in one try block, so one failure skips the rest and leaves iconWidth and
        // iconHeight at 0.
        try {
            if (this.iconNormal == null) {
                this.iconNormal = Image.createImage("/menu_icon0.png");
            }
            if (this.iconSelected == null) {
                this.iconSelected = Image.createImage("/menu_icon1.png");
            }
            if (this.logo == null) {
                this.logo = Image.createImage("/renvilia.png");
            }
            if (this.header == null) {
                this.header = Image.createImage("/top.png");
            }
            this.iconWidth = this.iconNormal.getWidth();
            this.iconHeight = this.iconNormal.getHeight();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public final String getSelectedItem() {
        return this.items[this.selected];
    }

    /**
     * The window grows with each new item until it spans visibleRows items. With 5 rows, after
     * five items it covers 0 to 4, and later items appear only when the selection moves.
     */
    public final void addItem(String item) {
        this.items[this.count] = item;
        this.count++;
        if (this.lastVisible - this.firstVisible < this.visibleRows - 1 && this.lastVisible < this.count - 1) {
            this.lastVisible++;
        }
    }

    /**
     * A selection above the window starts the window there, and one below ends the window there. A
     * shorter window is extended upward by one. The bounds are then clamped to 0 and count − 1.
     * For example, wrapping from item 5 to 0 in a six-item list gives a window of 0 to 4.
     */
    private void adjustWindow() {
        if (this.selected < this.firstVisible) {
            this.firstVisible = this.selected;
            this.lastVisible = (this.firstVisible + this.visibleRows) - 1;
        } else if (this.selected > this.lastVisible) {
            this.lastVisible = this.selected;
            this.firstVisible = (this.lastVisible - this.visibleRows) + 1;
        } else if (this.lastVisible - this.firstVisible < this.visibleRows - 1) {
            this.firstVisible--;
        }
        if (this.lastVisible >= this.count) {
            this.lastVisible = this.count - 1;
        }
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
    }

    /**
     * Removes items from the end one by one, stepping selected back and re-clamping the window
     * after each removal. When the list had items, it ends with count 0 and lastVisible −1.
     */
    public final void removeAll() {
        for (int i = this.count - 1; i >= 0; i--) {
            if (i < this.count && this.count > 0) {
                for (int j = i; j < this.count - 1; j++) {
                    this.items[j] = this.items[j + 1];
                }
                this.items[this.count - 1] = null;
                this.count--;
                if (this.selected >= this.count && this.selected != 0 && this.lastVisible == this.selected) {
                    this.selected--;
                }
                this.adjustWindow();
            }
        }
    }

    public final void paint(Graphics graphics) {
        Display2.setFontStyle(Font.STYLE_PLAIN);
        graphics.setColor(12632256);
        int row = 0;
        try {
            for (int i = this.firstVisible; i <= this.lastVisible; i++) {
                // The icon images are strips. Each row clips to a quarter of the width and shifts
                // the image left by a quarter per row, so row n shows the strip's n-th quarter.
                // The selected image is drawn over the same frame.
                graphics.setClip(10, this.startY + ((this.iconHeight + this.rowGap) * row), this.iconWidth / 4, this.iconHeight);
                graphics.drawImage(this.iconNormal, 10 - ((this.iconWidth / 4) * row), this.startY + ((this.iconHeight + this.rowGap) * row), Graphics.TOP | Graphics.LEFT);
                if (this.selected == i) {
                    graphics.drawImage(this.iconSelected, 10 - ((this.iconWidth / 4) * row), this.startY + ((this.iconHeight + this.rowGap) * row), Graphics.TOP | Graphics.LEFT);
                }
                this.font.drawString(this.items[i], graphics, 20 + (this.iconWidth / 4), (this.startY + (this.iconHeight / 2) + ((this.iconHeight + this.rowGap) * row)) - (this.font.getHeight() / 2));
                row++;
            }
            // Resets the clip to the full screen before drawing the soft keys and the header,
            // which covers the top of the list.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (this.softKeys != null) {
                this.softKeys.paint(graphics);
            }
            if (this.header != null) {
                graphics.drawImage(this.header, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("menu paint caught ").append(this.items[0]).toString());
        }
    }

    public final void keyPressed(int keyCode) {
        // While the soft-key options list is open, the keys move in it.
        if (SoftKeyBar.menuOpen) {
            this.softKeys.handleKey(keyCode);
            return;
        }
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
                this.softKeys.handleKey(keyCode);
                return;
            case -2:
                if (this.count > 0) {
                    // Wraps forward. With 6 items, selection 5 goes to 0.
                    this.selected = (this.selected + 1) % this.count;
                    adjustWindow();
                    return;
                }
                return;
            case -1:
                if (this.count > 0) {
                    // Java's % keeps the sign, so −1 % 6 is −1. Adding count then gives (−1 + 6) %
                    // 6 = 5, a wrap from the first item to the last.
                    this.selected = (((this.selected - 1) % this.count) + this.count) % this.count;
                    adjustWindow();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void pointerPressed(int x, int y) {
        // Tests bands from the top, each reaching one row further, and the first match wins. The
        // matched row picks item firstVisible + row − 1.
        for (int row = 1; row < 5; row++) {
            if (x >= 10 && x <= screenWidth && y >= this.startY && y <= this.startY + ((this.iconHeight + this.rowGap) * row)) {
                this.selected = (this.firstVisible + row) - 1;
                // A second tap on the same item acts like the select key.
                if (this.lastPressed == this.selected) {
                    this.softKeys.handleKey(-6);
                    return;
                }
                this.lastPressed = this.selected;
                return;
            }
        }
        // Taps in the soft-key bar hit the left area as wide as "SELECT" or the right area as wide
        // as "EXIT".
        if (x >= 0 && x <= this.font.stringWidth("SELECT") && y >= screenHeight - this.softKeys.getHeight() && y <= screenHeight) {
            this.softKeys.handleKey(-6);
            return;
        }
        if (x >= screenWidth - this.font.stringWidth("EXIT") && x <= screenWidth && y >= screenHeight - this.softKeys.getHeight() && y <= screenHeight) {
            this.softKeys.handleKey(-7);
        }
    }
}
