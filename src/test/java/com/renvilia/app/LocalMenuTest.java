/*
 * Tests the local menu reached from HOME: the help and about screens and back from them, and
 * loading the services home page when no page has been shown. It also tests the menu's list, its
 * scrolling, the drawing of the option box and taps on the bar. Later cases reuse the first case's
 * phone, so each starts from the state the case before left.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import unnamed.MenuScreen;
import unnamed.Probe;

class LocalMenuTest {

    /** HOME, the home page's second option, opens the local menu. */
    static void openLocalMenu() throws Exception {
        Phone.openOnce();
        Phone.key(-6);
        Phone.key(-2);
        Phone.key(-6);
        assertEquals(1, MainCanvas.appState, "the local menu");
    }

    @Test
    void helpAndAboutOpenTheirInfoScreensAndBackReturns() throws Exception {
        openLocalMenu();
        MainCanvas canvas = Phone.canvas();
        // Two downs from the menu's first row select HELP. Each later down moves one row on from
        // the last choice, reaching ABOUT and then SERVICES.
        Phone.key(-2);
        Phone.key(-2);
        assertEquals("HELP", canvas.menuScreen.getSelectedItem());
        Phone.key(-5);
        assertEquals(7, MainCanvas.appState, "help");
        Phone.key(-7);
        assertEquals(1, MainCanvas.appState);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(8, MainCanvas.appState, "about");
        Phone.key(-7);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(1, MainCanvas.appState, "SERVICES has nothing behind it");
    }

    @Test
    @Order(Order.DEFAULT + 1)
    void theLocalMenuWithNoPageLoadsTheServicesHomePage() throws Exception {
        // A null server means this case runs alone. Otherwise the case before left the phone on
        // the local menu with no page loaded.
        if (Phone.server == null) {
            openLocalMenu();
        }
        MainCanvas canvas = Phone.canvas();
        assertEquals("1|-1", MainCanvas.appState + "|" + canvas.formScreen.currentIndex, "the local menu, no page");
        int n = Phone.requestCount();
        // handleState is called directly in state 1 with no page, and it must request only the
        // app_id=0, page_id=0 home page.
        canvas.handleState();
        Phone.awaitPage();
        assertEquals(List.of("http://www.northwind.example/MobileApp/Application.aspx?app_id=0&page_id=0"),
                Phone.since(n, ".aspx").stream().map(r -> r.url()).toList());
        assertEquals("Northwind Tickets", canvas.formScreen.title);
    }

    /** After the cases above, on their phone (back to the local menu), or on a new one when run alone. */
    @Test
    @Order(Order.DEFAULT + 2)
    void aFullMenuEmptiesAndTapsPickTheTappedRowAndOnlyTheExitLabelExits() throws Exception {
        // The case before left a page shown, so HOME and its second option reopen the local menu.
        openLocalMenu();
        assertEquals(1, MainCanvas.appState);
        MenuScreen menu = Phone.canvas().menuScreen;
        // Sixteen items join the menu's four, and removeAll must leave no selection.
        for (int i = 4; i < 20; i++) {
            menu.addItem("ITEM" + i);
        }
        menu.removeAll();
        assertNull(menu.getSelectedItem(), "all 20 items removed");

        for (String item : new String[] {"A", "B", "C", "D", "E", "F", "G", "H"}) {
            menu.addItem(item);
        }
        // Six downs from A select G. The tap on the first shown row picks C, as the window has
        // scrolled to keep G in view.
        for (int i = 0; i < 6; i++) {
            Phone.key(-2);
        }
        int[] top = Probe.row(menu, 0);
        Phone.tap(top[0], top[1]);
        assertEquals("C", menu.getSelectedItem(), "the top row shown once the menu scrolled to G");

        Phone.key(-6);
        // The screen is painted into an image and the pixel at x 0 on the option list's first row
        // is read; its RGB must be black, from the list's box.
        Image shot = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        Phone.canvas().paint(shot.getGraphics());
        int[] frame = new int[1];
        shot.getRGB(frame, 0, 1, 0, Probe.row(menu.softKeys, 0)[1], 1, 1);
        assertEquals(0, frame[0] & 0xffffff, "the option list's box is drawn, not clipped to the last icon");
        Phone.key(-7);

        int n = Phone.requestCount();
        // A tap at the middle of the bottom bar falls between its labels. Half a second later no
        // end ad may have been requested and the menu must still be shown.
        Phone.tap(MainCanvas.getScreenWidth() / 2, MainCanvas.getScreenHeight() - 5);
        Thread.sleep(500);
        assertTrue(Phone.since(n, "showat=end").isEmpty(), "a tap between the bar's labels does not exit");
        assertEquals(1, MainCanvas.appState);
        // A tap three pixels from the right edge lands on the EXIT label and starts the end ad
        // request.
        Phone.tap(MainCanvas.getScreenWidth() - 3, MainCanvas.getScreenHeight() - 5);
        Phone.await("EXIT from its label", () -> !Phone.since(n, "showat=end").isEmpty());
    }
}
