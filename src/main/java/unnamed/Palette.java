/*
 * Supplies constant colours, a focus font style and a step size; each getter returns a fixed
 * value, frame and text sharing one, highlight and focus another.
 */
package unnamed;

public class Palette {
    public int getFrameColor() {
        return 5263443;
    }

    public int getHighlightColor() {
        return 13231088;
    }

    public int getFocusColor() {
        return 13231088;
    }

    public int getShadowColor() {
        return 12632256;
    }

    public int getFocusFontStyle() {
        return 0;
    }

    public int getStepSize() {
        return 1;
    }

    public int getTextColor() {
        return 5263443;
    }
}
