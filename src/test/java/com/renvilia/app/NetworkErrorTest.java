/*
 * The seventh home item points at a page the server lacks. The alert state 4 comes up after one
 * Offers.aspx request, no retry follows, and back returns to the shown home page.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NetworkErrorTest {

    @Test
    void aMissingPageGivesTheAlertOnceAndBackReturnsToThePage() throws Exception {
        Phone.open();
        Phone.chooseFromHome(7);
        Phone.await("the alert", () -> MainCanvas.appState == 4);
        Thread.sleep(500);
        assertEquals(1, Phone.since(0, "Offers.aspx").size(), "not posted again");
        Phone.key(-7);
        assertEquals(2, MainCanvas.appState);
        assertEquals("Northwind Tickets", Phone.canvas().formScreen.title);
    }
}
