/*
 * Draws a one-line caption that scrolls left by 2 pixels on each paint when it is wider than the
 * label, then jumps back. The scroll position lives in the inherited textOffset and changes only
 * when paint runs, so the speed follows the repaint rate.
 */
package unnamed;

import com.renvilia.app.customMid;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollingLabel extends MenuComponent {
    private int rightMargin;
    private String caption;

    public ScrollingLabel(String caption, int alignment) {
        this(caption, Fonts.font, alignment);
    }

    private ScrollingLabel(String caption, Font font, int alignment) {
        this.rightMargin = 0;
        this.caption = caption;
        this.alignment = alignment;
    }

    public final void setSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public final void paint(Graphics graphics) {
        Display2.setFontStyle(Font.STYLE_PLAIN);
        // The text sits 12 pixels above originY, and its clip never starts above the form header.
        int clipY = this.originY - 12;
        if (clipY < customMid.getCanvas().formScreen.form.headerHeight) {
            clipY = customMid.getCanvas().formScreen.form.headerHeight;
        }
        this.rightMargin = 18;
        this.textRenderer.setClip(this.originX, clipY, BaseCanvas.screenWidth - 20, this.itemHeight);
        this.textRenderer.drawString(this.caption, graphics, this.originX + this.textOffset, this.originY - 12);
        // Scrolls text that is wider than the label, unless the soft-key menu is open
        if (SoftKeyBar.menuOpen || this.textRenderer.stringWidth(this.caption) <= this.itemWidth - this.rightMargin) {
            this.textOffset = 0;
            return;
        }
        this.textOffset -= 2;
        // Once the caption's right end passes left of itemWidth − 18, the offset restarts at 6.
        // With itemWidth 200, that happens when originX + offset + width is below 182.
        if (this.originX + this.textOffset + this.textRenderer.stringWidth(this.caption) < this.itemWidth - this.rightMargin) {
            this.textOffset = 6;
        }
    }

    public final boolean handleKey(int keyCode) {
        // Never consumes keys.
        return false;
    }

    public final String getValue() {
        return "";
    }

    public final String getParamName() {
        if (!this.items.isEmpty()) {
            return (String) this.items.elementAt(0);
        }
        return "";
    }
}
