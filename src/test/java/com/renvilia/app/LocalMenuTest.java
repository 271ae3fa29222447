package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LocalMenuTest {

    /** HOME, the home page's second option, opens the local menu. */
    static void openLocalMenu() throws Exception {
        Phone.open();
        Phone.key(-6);
        Phone.key(-2);
        Phone.key(-6);
        assertEquals(1, MainCanvas.appState, "the local menu");
    }

    @Test
    void helpAndAboutOpenTheirInfoScreensAndBackReturns() throws Exception {
        openLocalMenu();
        MainCanvas canvas = Phone.canvas();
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
}
