/*
 * Draws a selectable button as a black-bordered box with its label centred, and runs its
 * ActionItem when activated. onResize and setLeft fix the box; paint draws it at left and the
 * inherited originY, clipped to the area between the form header and the bottom 15-pixel band.
 * handleKey fires the action for key codes -5 and -6, and handleTouch turns a tap inside the box
 * into the same -5 press. getParamName returns the first entry of the inherited items vector, or
 * an empty string.
 */
package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends MenuComponent
{

    /**
     * Horizontal position of the box, read by paint and handleTouch.
     */
    protected int left;
    private ActionItem action;

    public ButtonItem()
    {
        this(null, null);
    }

    public ButtonItem(String label, ActionItem action)
    {
        left = 0;
        text = label;
        selectable = true;
        this.action = action;
        // The highlight colour is read from the current palette here and again on every paint, so
        // a palette change shows on the next paint.
        setSelectedColor(Theme.getPalette().getHighlightColor());
    }

    public final void onResize(int width, int height)
    {
        itemWidth = width;
        itemHeight = height;
    }

    public final void setLeft(int x, int y)
    {
            // Only x is kept; the vertical position always comes from originY.
            left = x;
    }

    public final void paint(Graphics g)
    {
        super.getTotalHeight();
        // getWidth supplies the width used to centre the label.
        int width = super.getWidth();
        int top = super.originY;
        int clipY;
        // clipY clamps the clip origin between the form header and the bottom 15-pixel band; the
        // frame itself is still drawn at originY.
        if ((clipY = top) < customMid.getCanvas().formScreen.form.headerHeight)
            clipY = customMid.getCanvas().formScreen.form.headerHeight;
        int barTop = BaseCanvas.screenHeight - 15;
        if (clipY + itemHeight > barTop)
            clipY = barTop - itemHeight;
        // The clip is one pixel wider and taller than the box because drawRect covers width+1 by
        // height+1 pixels.
        g.setClip(left, clipY, itemWidth + 1, itemHeight + 1);
        setSelectedColor(Theme.getPalette().getHighlightColor());
        g.setColor(0);
        g.drawRect(left, super.originY, itemWidth, itemHeight);
        top = super.originY;

        // A getColor of -1 skips the gradient fill and the outer frame, leaving only the black
        // border.
        if (super.getColor() != -1)
        {
            MainCanvas.drawGradient(g, Theme.getPalette().getFocusColor(), Theme.getPalette().getHighlightColor(), left, top, itemWidth, itemHeight, 1);
            g.setColor(Theme.getPalette().getFrameColor());
            g.drawRect(left - 1, top - 1, itemWidth + 2, itemHeight + 2);
        }

        if (text != null)
        {
            if (isSelected())
            {
               Display2.setFontStyle(Theme.getPalette().getFocusFontStyle());
            }
            else
            {
                Display2.setFontStyle(Font.STYLE_PLAIN);
            }
            super.textRenderer.setClip(left, clipY, itemWidth, itemHeight);
            // Example: left 10, width 100, label 40 wide gives x = 10 + 50 - 20 = 40; y centres
            // the font height in the box, then moves down one pixel.
            super.textRenderer.drawString(text, g, left + width / 2 - super.textRenderer.stringWidth(text) / 2, top + itemHeight / 2 - super.textRenderer.getHeight() / 2 + 1);
        }
    }

    public final boolean handleKey(int keyCode)
    {
        // Only -5 and -6 activate the button; any other key returns false for the caller to
        // handle.
        if (keyCode == -5 || keyCode == -6)
        {
            action.onAction();
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean handleTouch(int x, int y)
    {
        // Both edges are inclusive, matching the drawn rectangle.
        if (x >= left && x <= left + itemWidth && y >= super.originY  && y<= super.originY + itemHeight)
        {
            return handleKey(-5);
        }
        else
        {
            return false;
        }
    }

    /**
     * A button has no value of its own to submit; only its parameter name.
     */
    public final String getValue()
    {
        return "";
    }

    public final String getParamName()
    {
        if (!items.isEmpty())
            return (String)items.elementAt(0);
        else
            return "";
    }
}
