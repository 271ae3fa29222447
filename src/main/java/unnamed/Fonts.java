package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
    /**
     * Face 64 is the proportional face and size 8 is the small size; style 0 is plain, style 1
     * bold.
     */
    private static Font plainFont = Font.getFont(64, 0, 8);
    private static Font boldFont;
    public static final Font font;

    static {
        Font.getFont(64, 0, 0);
        Font.getFont(64, 0, 16);
        boldFont = Font.getFont(64, 1, 8);
        Font.getFont(64, 1, 0);
        Font.getFont(64, 1, 16);
        // The shared font is always the small plain face.
        font = plainFont;
    }

    private Fonts() {
    }
}
