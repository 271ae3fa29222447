/*
 * A framed, multi-line text box. appendText accumulates text and passes all of it to a Display2
 * panel. paint draws the label, the frame and the panel, placed between the form header and the
 * area above the soft-key bar. Keys toggle active or scroll the panel.
 */
package unnamed;

import com.renvilia.app.customMid;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextField extends MenuComponent {
    private String label;
    private Display2 panel;
    private StringBuffer typedText;

    public TextField(String label) {
        this.label = label;
        this.panel = new Display2();
        Display2.setFontStyle(Font.STYLE_PLAIN);
        this.typedText = new StringBuffer();
        this.selectable = true;
        // Default size is the screen width minus 40 and a quarter of the screen height, until
        // onResize changes it.
        this.itemWidth = BaseCanvas.screenWidth - 40;
        this.itemHeight = BaseCanvas.screenHeight / 4;
    }

    public final void paint(Graphics graphics) {
        int top;
        int clipY;
        if (this.originY < customMid.getCanvas().formScreen.form.headerHeight) {
            top = customMid.getCanvas().formScreen.form.headerHeight;
        } else {
            top = this.originY;
        }
        // Moves the clip up so the box ends 15 pixels above the screen bottom. For a 320-pixel
        // screen, an 80-pixel box and a top of 260: 260 + 80 > 305, so clipY is 225.
        int barTop = BaseCanvas.screenHeight - 15;
        if (top + this.itemHeight > barTop) {
            clipY = barTop - this.itemHeight;
        } else {
            clipY = top;
        }
        graphics.setClip(this.originX, clipY, this.originX + this.itemWidth + 1, this.itemHeight + 1);
        Display2.setFontStyle(Font.STYLE_PLAIN);
        drawText(graphics, this.label);
        this.panel.setClip(this.originX, clipY, this.originX + this.itemWidth, this.itemHeight);
        int left = this.originX;
        int right = this.originX + this.itemWidth;
        if (getColor() != -1) {
            graphics.setColor(getColor());
            graphics.fillRect(left, this.originY, right, this.itemHeight);
            graphics.setColor(Theme.getPalette().getFrameColor());
            graphics.drawRect(left - 1, this.originY - 1, right + 2, this.itemHeight + 2);
        }
        graphics.setColor(Theme.getPalette().getFrameColor());
        graphics.drawRect(this.originX, this.originY, this.originX + this.itemWidth, this.itemHeight);
        this.panel.setClip(this.originX + 5, this.originY + 5, this.originX + this.itemWidth, this.originY + this.itemHeight);
        // The panel draws in bold after the label was drawn plain, so the style is set before each
        // part.
        Display2.setFontStyle(Font.STYLE_BOLD);
        this.panel.paint(graphics);
    }

    public final void onResize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public final void appendText(String newText) {
        this.typedText.append(newText);
        this.panel.setClip(this.originX + 5, this.originY + 5, this.originX + this.itemWidth, this.originY + this.itemHeight);
        Display2.setFontStyle(Font.STYLE_BOLD);
        this.panel.setText(this.typedText.toString());
    }

    public final boolean handleKey(int keyCode) {
        switch (keyCode) {
            // Unlike CalendarView, this does not first check active, so these keys toggle it in
            // either state.
            case -6:
            case -5:
                this.active = !this.active;
                return true;
            case -2:
            case Canvas.KEY_NUM8:
                // The scroll result is passed back as the handled flag.
                return this.panel.scrollDown();
            case -1:
            case Canvas.KEY_NUM2:
                return this.panel.scrollUp();
            default:
                return false;
        }
    }

    public final boolean handleTouch(int x, int y) {
        // Touches count up to 9 pixels right of the box. Inside it, the panel decides whether the
        // touch is handled.
        if (x < this.originX || x > this.originX + this.itemWidth + 9 || y < this.originY || y > this.originY + this.itemHeight) {
            return false;
        }
        return this.panel.handleTouch(x, y);
    }

    public final String getValue() {
        return "";
    }

    public final String getParamName() {
        // The parameter name is the first entry of the inherited items, or "" when there are none.
        if (!this.items.isEmpty()) {
            return (String) this.items.elementAt(0);
        }
        return "";
    }
}
