package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// One phone per JVM: the added cases run after the first one, on the phone it opened.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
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

    @Test
    @Order(Order.DEFAULT + 1)
    void theLocalMenuWithNoPageLoadsTheServicesHomePage() throws Exception {
        if (Phone.server == null) {
            openLocalMenu();
        }
        MainCanvas canvas = Phone.canvas();
        assertEquals("1|-1", MainCanvas.appState + "|" + canvas.appData.currentIndex, "the local menu, no page");
        int n = Phone.requestCount();
        canvas.handleState();
        Phone.awaitPage();
        assertEquals(List.of("http://www.northwind.example/MobileApp/Application.aspx?app_id=0&page_id=0"),
                Phone.since(n, ".aspx").stream().map(r -> r.url()).toList());
        assertEquals("Northwind Tickets", canvas.appData.title);
    }
}
