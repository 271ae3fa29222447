package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.PageServer.Request;
import unnamed.MenuComponent;
import unnamed.Probe;
import unnamed.ScrollListBox;

class ChoosingTest {

    @Test
    void listBoxChoiceGroupsByKeysAndPointerAndTheDropDown() throws Exception {
        Phone.open();
        Phone.chooseFromHome(1);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().appData;
        ScrollListBox city = (ScrollListBox) data.items.getRequest(0);
        MenuComponent meal = data.items.getRequest(1);
        MenuComponent extras = data.items.getRequest(2);

        Phone.key(-2);
        assertEquals("Delhi", city.getTitle(), "arrows move inside the focused list");
        int[] third = Probe.row(city, 2);
        Phone.tap(third[0], third[1]);
        Phone.tap(third[0], third[1]);
        assertEquals("Chennai", city.getTitle(), "a tap picks a row, a second one is fire");
        Phone.key(-2);
        assertEquals(meal, data.form.getFocusedItem(), "released, down moves on");

        assertEquals("Vegetarian", meal.getTitle());
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Non-vegetarian", meal.getTitle(), "exclusive: one mark");
        Phone.key(-2);
        assertEquals(extras, data.form.getFocusedItem());

        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Bedding|Wi-Fi|", extras.getTitle(), "multiple: several marks, the disabled one stays off");

        int n = Phone.requestCount();
        while (data.form.getFocusedItem() != data.items.getRequest(3)) {
            Phone.key(-2);
        }
        Phone.key(-5);
        Phone.await("the submit", () -> !Phone.since(n, "app_id=10").isEmpty());
        Request sent = Phone.since(n, "app_id=10").get(0);
        assertTrue(sent.url().endsWith("&city=MAA&extras=BED%7CWIFI"), sent.url());
        assertEquals("NV", sent.hidden().get("meal"));

        Phone.awaitPage();
        Phone.key(-7);
        Phone.awaitPage();
        Phone.key(-5);
        Phone.awaitPage();
        MenuComponent drop = data.items.getRequest(7);
        while (data.form.getFocusedItem() != drop) {
            Phone.key(-2);
        }
        Phone.key(-5);
        assertTrue(Probe.busy(drop), "fire opens the drop-down");
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Second AC", drop.getTitle());
        assertEquals("2A", drop.getAttribute(drop.getTitle()), "the code that is sent");
    }
}
