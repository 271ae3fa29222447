/*
 * Follows requests from the home page through the live phone. The first case checks what a menu
 * item, an options command and back send: the ids, the session, fields as GET pairs or in the body
 * with their codes, and the page's hidden pairs. The second case checks the fire command, and taps
 * on a scrolled option list and on the bar's CANCEL. The third checks that a reply with no
 * Content-Length is shown after one post.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import server.PageServer.Request;
import unnamed.Probe;
import unnamed.SoftKeyBar;

class NavigationTest {

    @Test
    void menuItemCommandAndBackCarryFieldsIdsAndHiddenPairs() throws Exception {
        Phone.open();
        int n = Phone.requestCount();
        // Fire on the focused first home item sends app_id=1, page_id=0 and the session id, with
        // no transaction id.
        Phone.key(-5);
        Phone.awaitPage();
        Request menu = Phone.since(n, "Application.aspx").get(0);
        assertTrue(menu.url().endsWith("Application.aspx?app_id=1&page_id=0&Session_id=S1"), menu.url());
        assertEquals("Passenger details", Phone.canvas().formScreen.title);

        n = Phone.requestCount();
        // Options, down, select runs the second command, which submits without checks: the empty
        // fields still go as name= and age=.
        Phone.key(-6);
        Phone.key(-2);
        Phone.key(-6);
        // requestCount()-1 makes each poll look only at the latest request.
        Phone.await("the unchecked submit", () -> !Phone.since(Phone.requestCount() - 1, "app_id=10").isEmpty());
        Phone.awaitPage();
        Request submit = Phone.since(n, "Application.aspx").get(0);
        assertTrue(submit.url().contains("?app_id=10&page_id=1&Session_id=S1&name=&age=&coach=S4&date="), submit.url());
        assertEquals("3A", submit.hidden().get("class"), "a POST field goes in the body with its code");
        assertEquals("passenger", submit.hidden().get("form"), "the page's hidden pairs go back");
        // Each field goes by its method: class appears only in the body and coach only in the
        // query.
        assertTrue(!submit.query().containsKey("class") && !submit.hidden().containsKey("coach"));
        assertEquals("Received", Phone.canvas().formScreen.title);

        n = Phone.requestCount();
        // Back sends its own back_from pair and returns to the home page.
        Phone.key(-7);
        Phone.awaitPage();
        Request back = Phone.since(n, "Application.aspx").get(0);
        assertTrue(back.url().endsWith("?app_id=0&page_id=0&Session_id=S1&back_from=result"), back.url());
        assertEquals("Northwind Tickets", Phone.canvas().formScreen.title);
    }

    /** After the case above, on its phone, or on a new one when run alone. */
    @Test
    @Order(Order.DEFAULT + 1)
    void fireRunsTheFireCommandAndTapsOnAScrolledOptionListHitTheShownRowsAndTheBarsLabels() throws Exception {
        Phone.openOnce();
        MainCanvas canvas = Phone.canvas();
        // options.xml is shown through the parser, so fire runs that page's fire command.
        Phone.showPage(getClass().getResourceAsStream("/options.xml"));
        int fired = Phone.requestCount();
        Phone.key(-5);
        Phone.await("the fire command", () -> !Phone.since(fired, "Application.aspx").isEmpty());
        assertTrue(Phone.since(fired, "Application.aspx").get(0).url().contains("?app_id=7&page_id=0"), Phone.last().url());
        Phone.awaitPage();
        // Running the fire command moved to its reply page, so the options page is shown again.
        Phone.showPage(getClass().getResourceAsStream("/options.xml"));
        SoftKeyBar bar = canvas.formScreen.form.softKeys;
        Phone.key(-6);
        assertTrue(Probe.menuOpen(), "SELECT, six commands and EXIT behind OPTIONS");
        // A tap 30 pixels from the right edge and 4 from the bottom hits CANCEL on the bar; the
        // open list must not take it.
        Phone.tap(MainCanvas.getScreenWidth() - 30, MainCanvas.getScreenHeight() - 4);
        assertTrue(!Probe.menuOpen(), "CANCEL on the bar closes the list; no hidden row lies over it");

        Phone.key(-6);
        // Six downs scroll the list to Six. The first tap on the top shown row selects Two and the
        // second runs it.
        for (int i = 0; i < 6; i++) {
            Phone.key(-2);
        }
        int n = Phone.requestCount();
        int[] top = Probe.row(bar, 0);
        Phone.tap(top[0], top[1]);
        Phone.tap(top[0], top[1]);
        Phone.await("the tapped command", () -> !Phone.since(n, "Application.aspx").isEmpty());
        assertTrue(Phone.since(n, "Application.aspx").get(0).url().contains("?app_id=2&page_id=0"),
                "Two, the top row shown once the list scrolled to Six: " + Phone.last().url());
    }

    @Test
    @Order(Order.DEFAULT + 2)
    void aPageSentWithNoContentLengthIsShownAfterOnePost() throws Exception {
        Phone.openOnce();
        // no-length.xml targets a page that the server sends with no Content-Length. Fire must
        // post to it exactly once and show it.
        Phone.showPage(getClass().getResourceAsStream("/no-length.xml"));
        int n = Phone.requestCount();
        Phone.key(-5);
        Phone.await("the page", () -> "Test page".equals(Phone.canvas().formScreen.title));
        Phone.awaitPage();
        assertEquals(1, Phone.since(n, "TestPage.chunked.aspx").size(), "posted once");
    }
}
