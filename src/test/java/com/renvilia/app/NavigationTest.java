package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import server.PageServer.Request;

// One phone per JVM: the added cases run after the first one, on the phone it opened.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NavigationTest {

    @Test
    void menuItemCommandAndBackCarryFieldsIdsAndHiddenPairs() throws Exception {
        Phone.open();
        int n = Phone.requestCount();
        Phone.key(-5);
        Phone.awaitPage();
        Request menu = Phone.since(n, "Application.aspx").get(0);
        assertTrue(menu.url().endsWith("Application.aspx?app_id=1&page_id=0&Session_id=S1"), menu.url());
        assertEquals("Passenger details", Phone.canvas().appData.title);

        n = Phone.requestCount();
        Phone.key(-6);
        Phone.key(-2);
        Phone.key(-6);
        Phone.await("the unchecked submit", () -> !Phone.since(Phone.requestCount() - 1, "app_id=10").isEmpty());
        Phone.awaitPage();
        Request submit = Phone.since(n, "Application.aspx").get(0);
        assertTrue(submit.url().contains("?app_id=10&page_id=1&Session_id=S1&name=&age=&coach=S4&date="), submit.url());
        assertEquals("3A", submit.hidden().get("class"), "a POST field goes in the body with its code");
        assertEquals("passenger", submit.hidden().get("form"), "the page's hidden pairs go back");
        assertTrue(!submit.query().containsKey("class") && !submit.hidden().containsKey("coach"));
        assertEquals("Received", Phone.canvas().appData.title);

        n = Phone.requestCount();
        Phone.key(-7);
        Phone.awaitPage();
        Request back = Phone.since(n, "Application.aspx").get(0);
        assertTrue(back.url().endsWith("?app_id=0&page_id=0&Session_id=S1&back_from=result"), back.url());
        assertEquals("Northwind Tickets", Phone.canvas().appData.title);
    }

    @Test
    @Order(Order.DEFAULT + 1)
    void aPageSentWithNoContentLengthIsShownAfterOnePost() throws Exception {
        if (Phone.server == null) {
            Phone.open();
        }
        MainCanvas canvas = Phone.canvas();
        MainCanvas.getParser(canvas).parsePage(getClass().getResourceAsStream("/no-length.xml"), canvas.appData);
        Phone.awaitPage();
        int n = Phone.requestCount();
        Phone.key(-5);
        Phone.await("the page", () -> "Test page".equals(Phone.canvas().appData.title));
        Phone.awaitPage();
        assertEquals(1, Phone.since(n, "TestPage.chunked.aspx").size(), "posted once");
    }
}
