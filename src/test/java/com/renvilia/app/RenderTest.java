package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

import unnamed.MenuComponent;

class RenderTest {

    /** True when the band of rows [top, top+height) of the painted screen has a dark pixel. */
    private static boolean inked(int top, int height) {
        MainCanvas canvas = Phone.canvas();
        Image image = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        canvas.paint(image.getGraphics());
        int[] pixels = new int[image.getWidth() * height];
        image.getRGB(pixels, 0, image.getWidth(), 0, top, image.getWidth(), height);
        for (int p : pixels) {
            if ((p & 0xff) < 0x60 && (p >> 8 & 0xff) < 0x60 && (p >> 16 & 0xff) < 0x60) {
                return true;
            }
        }
        return false;
    }

    @Test
    void everyElementIsDrawnWhileTheFocusWalksDownThePage() throws Exception {
        Phone.open();
        MainCanvas canvas = Phone.canvas();
        MainCanvas.getParser(canvas).parsePage(getClass().getResourceAsStream("/every-element.xml"), canvas.appData);
        Phone.awaitPage();
        int bottom = MainCanvas.getScreenHeight() - 15;
        assertTrue(inked(0, 20), "the title");
        MenuComponent button = canvas.appData.items.getRequest(10);
        MenuComponent focused = null;
        int presses = 0;
        for (int i = 0; i < 80 && canvas.appData.form.getFocusedItem() != button; i++) {
            // the soft-key bar is drawn last: ink there means every component painted without failing
            assertTrue(inked(bottom, 15), "the soft keys, focus on " + canvas.appData.form.getFocusedItem());
            presses = focused == canvas.appData.form.getFocusedItem() ? presses + 1 : 0;
            focused = canvas.appData.form.getFocusedItem();
            // a list keeps the arrows until fire releases it
            Phone.key(presses == 8 ? -5 : -2);
        }
        assertTrue(button == canvas.appData.form.getFocusedItem(), "the button at the end");
    }
}
