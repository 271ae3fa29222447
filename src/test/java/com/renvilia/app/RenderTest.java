/*
 * Checks drawing on the live phone by painting the canvas into an offscreen image. A paint must
 * print nothing, since MainCanvas prints paint failures, and chosen bands of the image must hold
 * dark pixels. Other cases check that a MenuItem keeps its icon, that each menu image is fetched
 * once and broken or missing ones are left out, and that icons queued for one page do not reach
 * the next. The cases after the first share its phone.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import unnamed.MenuComponent;
import unnamed.MenuItem;
import unnamed.Probe;
import unnamed.SessionCache;
import unnamed.TextField2;

class RenderTest {

    /**
     * Holds the last paint, which inked reads.
     */
    private static Image image;

    /** Paints the screen offscreen; returns what the paint printed (MainCanvas prints a paint failure). */
    private static String paint() {
        image = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured only during the paint and restored in finally, so the stream is given
        // back even when the paint throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.canvas().paint(image.getGraphics());
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** True when the band of rows [top, top+height) of the last paint has a dark pixel. */
    private static boolean inked(int top, int height) {
        int[] pixels = new int[image.getWidth() * height];
        // One int per pixel of the band, at full width, each as 0xAARRGGBB.
        image.getRGB(pixels, 0, image.getWidth(), 0, top, image.getWidth(), height);
        for (int p : pixels) {
            // Dark means blue, green and red each below 0x60, with alpha ignored: 0xff202020
            // counts, but 0xff606060 does not.
            if ((p & 0xff) < 0x60 && (p >> 8 & 0xff) < 0x60 && (p >> 16 & 0xff) < 0x60) {
                return true;
            }
        }
        return false;
    }

    @Test
    void everyElementIsDrawnWhileTheFocusWalksDownThePageEvenAnEmptyMaskedField() throws Exception {
        Phone.open();
        MainCanvas canvas = Phone.canvas();
        MainCanvas.getParser(canvas).parsePage(getClass().getResourceAsStream("/every-element.xml"), canvas.formScreen);
        Phone.awaitPage();
        ((TextField2) canvas.formScreen.items.getComponent(3)).setText(null);
        assertEquals("", paint());
        // The top 20 rows hold the title and the bottom 15 hold the soft keys.
        assertTrue(inked(0, 20), "the title");
        assertTrue(inked(MainCanvas.getScreenHeight() - 15, 15), "the soft keys");
        MenuComponent button = canvas.formScreen.items.getComponent(10);
        MenuComponent focused = null;
        int presses = 0;
        // Each of at most 80 steps paints and then presses a key, until the button at the end has
        // focus.
        for (int i = 0; i < 80 && canvas.formScreen.form.getFocusedItem() != button; i++) {
            assertEquals("", paint(), "focus on " + canvas.formScreen.form.getFocusedItem());
            // presses counts the steps spent on the same item: it is 0 on arrival and reaches 8
            // after eight downs there, and that step sends fire instead.
            presses = focused == canvas.formScreen.form.getFocusedItem() ? presses + 1 : 0;
            focused = canvas.formScreen.form.getFocusedItem();
            // a list keeps the arrows until fire releases it
            Phone.key(presses == 8 ? -5 : -2);
        }
        assertTrue(button == canvas.formScreen.form.getFocusedItem(), "the button at the end");
    }

    /** After the case above, on its phone, or on a new one when run alone. */
    @Test
    @Order(Order.DEFAULT + 1)
    void aMenuItemKeepsTheIconItIsMadeWith() throws Exception {
        Phone.openOnce();
        Image icon = Image.createImage(16, 16);
        // Probe.icon must return the very Image passed to the constructor.
        assertEquals(icon, Probe.icon(new MenuItem("Fares table", icon, null)));
    }

    /** Parses a test page off the test thread, as a fetch thread does (createForm waits for its images). */
    private static void parseOffThread(String page) {
        MainCanvas canvas = Phone.canvas();
        // The thread is not joined; callers poll with await for what the parse builds.
        new Thread(() -> MainCanvas.getParser(canvas).parsePage(RenderTest.class.getResourceAsStream(page),
                canvas.formScreen)).start();
    }

    @Test
    @Order(Order.DEFAULT + 2)
    void menuImagesWithNoLengthAreDrawnAndABrokenOrMissingOneIsAskedOnceAndLeftOut() throws Exception {
        Phone.openOnce();
        int n = Phone.requestCount();
        parseOffThread("/images.xml");
        SessionCache items = Phone.canvas().formScreen.items;
        // Waits until all four items exist and the fourth has its icon.
        Phone.await("the image after the broken, missing and unmeasured ones",
                () -> items.componentCount() == 4 && Probe.icon(items.getComponent(3)) != null);
        // The extra wait lets any repeated image request arrive before the counts are taken.
        Thread.sleep(500);
        assertNull(Probe.icon(items.getComponent(0)), "not an image");
        assertNull(Probe.icon(items.getComponent(1)), "404");
        assertNotNull(Probe.icon(items.getComponent(2)), "no Content-Length");
        // Each of the four image URLs is requested exactly once, whether it loads or not.
        for (String image : new String[] {"bad.broken.png", "gone.missing.png", "long.chunked.png", "plain.png"}) {
            assertEquals(1, Phone.since(n, image).size(), image + " asked once");
        }
    }

    @Test
    @Order(Order.DEFAULT + 3)
    void aMenuPageWithoutImagesLeavesNoQueuedIconForTheNextPage() throws Exception {
        Phone.openOnce();
        parseOffThread("/to-no-images.xml");
        Phone.await("the page", () -> "To no images".equals(Phone.canvas().formScreen.title)
                && Probe.icon(Phone.canvas().formScreen.items.getComponent(0)) != null);
        // Fire on the first item leaves this page for the menu page without images, and fire there
        // opens the home page.
        Phone.key(-5);
        Phone.await("the menu without images", () -> "No images".equals(Phone.canvas().formScreen.title));
        Phone.awaitPage();
        int n = Phone.requestCount();
        Phone.key(-5);
        Phone.await("the home page", () -> "Northwind Tickets".equals(Phone.canvas().formScreen.title));
        // After the home page's eight images are requested, the pause lets them load; each of its
        // first eight items must then hold an icon.
        Phone.await("its eight images", () -> Phone.since(n, ".png").size() == 8);
        Thread.sleep(1000);
        SessionCache items = Phone.canvas().formScreen.items;
        for (int i = 0; i < 8; i++) {
            assertNotNull(Probe.icon(items.getComponent(i)), "the icon of menu item " + i);
        }
    }
}
