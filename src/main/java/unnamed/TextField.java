package unnamed;

import com.renvilia.app.customMid;

import javax.microedition.lcdui.Graphics;

/**
 * A framed, scrollable text box that takes focus and pins itself between the top bar and the soft
 * keys.
 */
public final class TextField extends MenuComponent {
    private String label;
    private Display2 panel;
    private StringBuffer text2;

    public TextField(String str) {
        this.label = str;
        this.panel = new Display2();
        Display2.setFontStyle(0);
        this.text2 = new StringBuffer();
        this.selectable = true;
        this.itemWidth = BaseCanvas.screenWidth - 40;
        this.itemHeight = BaseCanvas.screenHeight / 4;
    }

    public final void paint2(Graphics graphics) {
        int i;
        int i2;
        int i3 = this.originY;
        if (i3 < customMid.getCanvas().appData.form.headerHeight) {
            i = customMid.getCanvas().appData.form.headerHeight;
        } else {
            i = i3;
        }
        // The bottom 15 pixels belong to the soft-key bar.
        int i4 = BaseCanvas.screenHeight - 15;
        // Shifts the box up so that it ends above the soft-key bar. The frame is drawn at the
        // shifted position, but the fill and border still use originY.
        if (i + this.itemHeight > i4) {
            i2 = i4 - this.itemHeight;
        } else {
            i2 = i;
        }
        graphics.setClip(this.originX, i2, this.originX + this.itemWidth + 1, this.itemHeight + 1);
        Display2.setFontStyle(0);
        drawText(graphics, this.label);
        this.panel.setClip(this.originX, i2, this.originX + this.itemWidth, this.itemHeight);
        int i5 = this.originX;
        int i6 = this.originX + this.itemWidth;
        TextField textField = this;
        if (textField.getColor() != -1) {
            graphics.setColor(textField.getColor());
            graphics.fillRect(i5, textField.originY, i6, textField.itemHeight);
            graphics.setColor(Theme.getInstance().getFrameColor());
            graphics.drawRect(i5 - 1, textField.originY - 1, i6 + 2, textField.itemHeight + 2);
        }
        graphics.setColor(Theme.getInstance().getFrameColor());
        graphics.drawRect(this.originX, this.originY, this.originX + this.itemWidth, this.itemHeight);
        this.panel.setClip(this.originX + 5, this.originY + 5, this.originX + this.itemWidth, this.originY + this.itemHeight);
        Display2.setFontStyle(1);
        this.panel.paint(graphics);
    }

    public final void onResize(int i, int i2) {
        this.itemWidth = i;
        this.itemHeight = i2;
    }

    public final void appendText(String str) {
        this.text2.append(str);
        this.panel.setClip(this.originX + 5, this.originY + 5, this.originX + this.itemWidth, this.originY + this.itemHeight);
        Display2.setFontStyle(1);
        this.panel.setText(this.text2.toString());
    }

    public final boolean handleKey(int i) {
        switch (i) {
            case -6:
            case -5:
                // Select toggles edit mode and the key is consumed.
                this.busy = !this.busy;
                return true;
            case -2:
            case 56:
                return this.panel.scrollDown();
            case -1:
            case 50:
                return this.panel.scrollUp();
            default:
                return false;
        }
    }

    public final boolean handleTouch(int i, int i2) {
        // The right edge allows 9 extra pixels, so taps just beyond the frame still reach the
        // panel.
        if (i < this.originX || i > this.originX + this.itemWidth + 9 || i2 < this.originY || i2 > this.originY + this.itemHeight) {
            return false;
        }
        return this.panel.handleTouch(i, i2);
    }

    public final String getTitle() {
        return "";
    }

    /**
     * The subtitle is the first item, or an empty string when there are no items.
     */
    public final String getSubtitle() {
        if (!this.items.isEmpty()) {
            return (String) this.items.elementAt(0);
        }
        return "";
    }
}
