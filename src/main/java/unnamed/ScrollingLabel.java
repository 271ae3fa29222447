package unnamed;

import com.renvilia.app.customMid;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A one-line framed label whose overlong text scrolls left 2 pixels per paint.
 */
public final class ScrollingLabel extends MenuComponent {
    private int padding3;
    private String text3;

    public ScrollingLabel(String str, int i) {
        this(str, Fonts.font, i);
    }

    private ScrollingLabel(String str, Font font, int i) {
        this.padding3 = 0;
        ScrollingLabel scrollingLabel = this;
        scrollingLabel.text3 = str;
        scrollingLabel.padding = i;
    }

    public final void setSize(int i, int i2) {
        this.itemWidth = i;
        this.itemHeight = i2;
    }

    public final void paint2(Graphics graphics) {
        Display2.setFontStyle(0);
        int i2 = this.originY - 12;
        if (i2 < customMid.getCanvas().appData.form.headerHeight) {
            i2 = customMid.getCanvas().appData.form.headerHeight;
        }
        // 18 pixels of padding are reserved from the width available for text.
        this.padding3 = 18;
        this.textRenderer.setClip(this.originX, i2, BaseCanvas.screenWidth - 20, this.itemHeight);
        this.textRenderer.drawString(this.text3, graphics, this.originX + this.textOffset, this.originY - 12);
        // Scrolls text that is wider than the label, unless the soft-key menu is open
        if (SoftKeyBar.menuOpen || this.textRenderer.stringWidth(this.text3) <= this.itemWidth - this.padding3) {
            this.textOffset = 0;
            return;
        }
        this.textOffset -= 2;
        // Once the end of the text passes the usable width, scrolling restarts at offset 6.
        if (this.originX + this.textOffset + this.textRenderer.stringWidth(this.text3) < this.itemWidth - this.padding3) {
            this.textOffset = 6;
        }
    }

    public final boolean handleKey(int i) {
        return false;
    }

    public final String getTitle() {
        return "";
    }

    public final String getSubtitle() {
        if (!this.items.isEmpty()) {
            return (String) this.items.elementAt(0);
        }
        return "";
    }
}
