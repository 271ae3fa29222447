/*
 * Loads a local validation page and submits it through fetch again and again. Each step fixes one
 * rule, and each time the test checks which component validation stopped at. Malformed emails are
 * checked first, then the minimum choice count, then the exact seat count. The last step checks
 * the URL of the request that finally goes out.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import unnamed.MenuComponent;
import unnamed.TextField2;

class ValidationRulesTest {

    private static final String URL = "http://northwind.example/TicketMobileApp/Application.aspx";

    /** Submits the page through fetch and gives the component validation stopped at, or null if sent. */
    private static MenuComponent submit() throws Exception {
        int n = Phone.requestCount();
        Phone.canvas().fetch(URL);
        if (MainCanvas.appState == 4) {
            MainCanvas.appState = 2;
            return Phone.canvas().formScreen.form.getFocusedItem();
        }
        // null is returned only once a new request has been counted after n.
        Phone.await("the request", () -> Phone.requestCount() > n);
        return null;
    }

    @Test
    void emailChoiceCountAndSeatCountRules() throws Exception {
        Phone.open();
        MainCanvas canvas = Phone.canvas();
        // The page is parsed straight from a resource into the current form screen, with no
        // request.
        MainCanvas.getParser(canvas).parsePage(getClass().getResourceAsStream("/validation.xml"), canvas.formScreen);
        Phone.awaitPage();
        TextField2 email = (TextField2) canvas.formScreen.items.getComponent(0);
        MenuComponent choice = canvas.formScreen.items.getComponent(1);
        MenuComponent seats = canvas.formScreen.items.getComponent(2);

        // Five malformed addresses; each one must stop validation at the email field.
        for (String bad : new String[] {"a@b", "a@@b.co", "a.b@co", "a@b.co.", "a @b.co"}) {
            email.setText(bad);
            assertSame(email, submit(), bad);
        }
        email.setText("ann@example.com");
        assertSame(choice, submit(), "no choice below the minimum of 1");

        // Selecting in the choice meets its minimum of 1, so the next submit stops at the seats
        // instead.
        canvas.formScreen.form.setFocus(1);
        Phone.key(-5);
        assertSame(seats, submit(), "no seats: exactly 2 are needed");
        canvas.formScreen.form.setFocus(2);
        Phone.key(-5);
        assertEquals(null, submit(), "one press takes the seat and the one beside it: two seats are sent");
        String url = Phone.last().url();
        // The email's @ arrives encoded as %40, followed by the extras and seats fields.
        assertTrue(url.contains("email=ann%40example.com&extras=") && url.contains("&seats="), url);
    }
}
