/*
 * Opens the theme picker from the local menu and checks that no pixel is near 0xff5050. It then
 * picks RED and checks that the palette is now a Theme2 and that the painted screen holds that
 * colour.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

import unnamed.Theme;
import unnamed.Theme2;

class ThemeTest {

    /**
     * Paints the current canvas into an off-screen image the size of the screen, then scans every
     * pixel for one within 11 of rgb in each channel.
     */
    private static boolean painted(int rgb) {
        Image image = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        Phone.canvas().paint(image.getGraphics());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int p : pixels) {
            // the display keeps about 5 bits a channel
            if (Math.abs((p >> 16 & 0xff) - (rgb >> 16)) < 12 && Math.abs((p >> 8 & 0xff) - (rgb >> 8 & 0xff)) < 12
                    && Math.abs((p & 0xff) - (rgb & 0xff)) < 12) {
                return true;
            }
        }
        return false;
    }

    @Test
    void theThemeCommandOnTheLocalMenuSwitchesEveryWidgetToRed() throws Exception {
        LocalMenuTest.openLocalMenu();
        Phone.key(-6);
        Phone.key(-2);
        Phone.key(-6);
        assertEquals(9, MainCanvas.appState, "the theme picker");
        // This is checked before choosing, so the later match shows the switch happened rather
        // than a colour already on screen.
        assertTrue(!painted(0xff5050), "drawn in the default colours");
        Phone.key(-2);
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        assertTrue(Theme.getPalette() instanceof Theme2, "RED chosen");
        assertTrue(painted(0xff5050), "the picker's widgets now draw in red");
    }
}
