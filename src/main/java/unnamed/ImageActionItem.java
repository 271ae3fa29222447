/*
 * Draws a menu entry as an icon centred in a selector frame with a caption underneath, and runs
 * its callback's onAction when key -5 arrives. The item's size comes from the icon unless onResize
 * overrides a dimension, and paint uses that size to place and clip the caption. A caption wider
 * than the item scrolls left 3 pixels per paint while the item is selected and no soft-key menu is
 * open, restarting from offset 6 once it has fully passed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageActionItem extends MenuComponent {
    private Image icon;
    private String caption = "";
    private ActionItem action = null;
    private int focusColor = 16711680;
    private Image selectorImage = null;
    private int anchorX;
    private int anchorY;

    public ImageActionItem(Image image, String label, ActionItem callback) {
        try {
            selectable = true;
            icon = image;
            caption = label;

            if (icon != null) {
                // Without an icon the item keeps the inherited width and height.
                itemWidth = image.getWidth();
                itemHeight = image.getHeight();
            }

            action = callback;
            Display2.setFontStyle(Font.STYLE_BOLD);
            // The selector image is loaded for every instance. If loading fails, the exception is
            // printed and selectorImage stays null, so paint would fail once an icon is present.
            selectorImage = Image.createImage("/selector.png");
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public final void onResize(int newWidth, int newHeight) {
        // -1 leaves that dimension unchanged, so one axis can be resized alone.
        if (newWidth != -1) {
            itemWidth = newWidth;
        }
        if (newHeight != -1) {
            itemHeight = newHeight;
        }
    }

    public final int getColor() {
        return this.isSelected() ? focusColor : defaultColor;
    }

    public final void paint(Graphics g) {
        // The 5-pixel shift applies to the frame, the icon and the caption alike.
        int originX = this.originX + 5;
        int originY = this.originY;
        this.setColor(5592405);

        // Centre the icon inside the selector frame
        int imgXPadding = 0;
        int imgYPadding = 0;
        if (icon != null) {
            // For example, a 40-pixel selector and a 24-pixel icon give a padding of 20-12=8 on
            // that axis.
            imgXPadding = selectorImage.getWidth() / 2 - icon.getWidth() / 2;
            imgYPadding = selectorImage.getHeight() / 2 - icon.getHeight() / 2;
        }
        Display2.setFontStyle(Font.STYLE_BOLD);

        if (this.isSelected()) {
            g.setColor(5592405);
            g.drawImage(selectorImage, originX, originY, Graphics.TOP | Graphics.LEFT);
        }

        if (icon != null) {
            g.drawImage(icon, originX + imgXPadding, originY + imgYPadding, Graphics.TOP | Graphics.LEFT);
        }

        // The caption starts 4 pixels below the item's height, in a clip box as tall as the item.
        textRenderer.setClip(originX, originY + itemHeight + 4, itemWidth, itemHeight);

        if (textRenderer.stringWidth(caption) > itemWidth) {
            // An overflowing caption starts at the right edge plus textOffset, which goes negative
            // as it scrolls; a caption that fits is centred instead.
            textRenderer.drawClipped(caption, g, originX + itemWidth + textOffset, originY + itemHeight + 4, originX + itemWidth - 4, 1);
        } else {
            textRenderer.drawClipped(caption, g, originX + (itemWidth - textRenderer.stringWidth(caption)) / 2, originY + itemHeight + 4, originX + itemWidth - 4, 1);
        }

        // Scroll a caption wider than the item while it has focus
        if (!SoftKeyBar.menuOpen && this.isSelected() && textRenderer.stringWidth(caption) > itemWidth) {
            textOffset -= 3;
            if (itemWidth + textOffset + textRenderer.stringWidth(caption) < itemWidth) {
                textOffset = 6;
            }
        } else {
            textOffset = 0;
        }
    }

    public final boolean handleKey(int key) {
        // Only key -5 is reported as handled; other keys return false.
        if (key == -5) {
            action.onAction();
            return true;
        }
        return false;
    }

    public final void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    public final int getAnchorX() {
        return anchorX;
    }

    public final int getAnchorY() {
        return anchorY;
    }

    /**
     * The item carries no value of its own.
     */
    public final String getValue() {
        return "";
    }

    public final String getParamName() {
        if (!items.isEmpty()) {
            return (String) items.elementAt(0);
        }
        return "";
    }
}
