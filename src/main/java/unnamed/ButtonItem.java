package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends MenuComponent
{

    protected int left;
    private ActionItem action;

    public ButtonItem()
    {
        this(null, null);
    }

    public ButtonItem(String s, ActionItem actionitem)
    {
        left = 0;
        text = s;
        selectable = true;
        action = actionitem;
        setSelectedColor(Theme.getInstance().getHighlightColor());
    }

    public final void onResize(int i, int j)
    {
        itemWidth = i;
        itemHeight = j;
    }

    /**
     * Only the x position is stored; the second argument is ignored.
     */
    public final void setLeft(int i, int j)
    {
            left = i;
    }

    public final void paint2(Graphics g)
    {
        super.getBottom();
        // getWidth2 supplies the width used to centre the label, not itemWidth.
        int displayX = super.getWidth2();
        int i1 = super.originY;
        int j1;
        // j1 clamps the clip origin between the form header and the bottom 15-pixel band; the
        // frame itself is still drawn at originY.
        if ((j1 = i1) < customMid.getCanvas().appData.form.headerHeight)
            j1 = customMid.getCanvas().appData.form.headerHeight;
        int k1 = BaseCanvas.screenHeight - 15;
        if (j1 + itemHeight > k1)
            j1 = k1 - itemHeight;
        g.setClip(left, j1, itemWidth + 1, itemHeight + 1);
        setSelectedColor(Theme.getInstance().getHighlightColor());
        g.setColor(0);
        g.drawRect(left, super.originY, itemWidth, itemHeight);
        i1 = super.originY;

        if (super.getColor() != -1)
        {
            MainCanvas.drawGradient(g, Theme.getInstance().getFocusColor(), Theme.getInstance().getHighlightColor(), left, i1, itemWidth, itemHeight, 1);
            g.setColor(Theme.getInstance().getFrameColor());
            g.drawRect(left - 1, i1 - 1, itemWidth + 2, itemHeight + 2);
        }

        if (text != null)
        {
            if (isSelected())
            {
               Display2.setFontStyle(Theme.getInstance().getDefaultOffset());
            }
            else
            {
                Display2.setFontStyle(javax.microedition.lcdui.Font.STYLE_PLAIN);
            }
            super.textRenderer.setClip(left, j1, itemWidth, itemHeight);
            // Centres the label horizontally from left plus half the width, and vertically with 1
            // pixel of extra drop; for example with height 20 and font height 12 the text starts 5
            // pixels below the top.
            super.textRenderer.drawString(text, g, left + displayX / 2 - super.textRenderer.stringWidth(text) / 2, i1 + itemHeight / 2 - super.textRenderer.getHeight() / 2 + 1);
        }
    }

    public final boolean handleKey(int i)
    {
        if (i == -5 || i == -6)
        {
            // Select and left softkey both fire the action; a button built with the no-argument
            // constructor has no action and throws here.
            action.onAction();
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean handleTouch(int i, int j)
    {
        // Bounds are inclusive on both sides, so the edge pixels count as hits; a hit is handled
        // as a select key press.
        if (i >= left && i <= left + itemWidth && j >= super.originY  && j<= super.originY + itemHeight)
        {
            return handleKey(-5);
        }
        else
        {
            return false;
        }
    }

    public final String getTitle()
    {
        return "";
    }

    public final String getSubtitle()
    {
        if (!items.isEmpty())
            return (String)items.elementAt(0);
        else
            return "";
    }
}
