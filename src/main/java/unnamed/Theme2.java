/*
 * Palette whose getters each return a constant: 0xRRGGBB colours for frame, highlight, focus,
 * shadow and text, focus font style 2, which is Font.STYLE_ITALIC in MIDP, and step size 3.
 */
package unnamed;

public final class Theme2 extends Palette
{

    public Theme2()
    {
    }

    public final int getFrameColor()
    {
        return 0x802020;
    }

    public final int getHighlightColor()
    {
        return 0xff5050;
    }

    public final int getFocusColor()
    {
        return 0x802020;
    }

    public final int getShadowColor()
    {
        return 0xc0c0c0;
    }

    public final int getFocusFontStyle()
    {
        return 2;
    }

    public final int getStepSize()
    {
        return 3;
    }

    public final int getTextColor()
    {
        return 0xff5050;
    }
}
