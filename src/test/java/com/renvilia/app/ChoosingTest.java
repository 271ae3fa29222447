/*
 * Checks the list-type items through the live phone. The first case drives the page behind the
 * second home item, which has a list box, an exclusive and a multiple choice group and a submit.
 * It checks the submitted codes and then picks from a drop-down on a later page. The second case
 * shows a built page with a short group, an empty group and three 120-row lists. It checks that
 * painting prints no exception, that taps below a short list's items check nothing, and that
 * dragging each long list's bar changes the rows shown.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import server.PageServer.Request;
import unnamed.CheckList;
import unnamed.DropDownBox;
import unnamed.MenuComponent;
import unnamed.Probe;
import unnamed.ScrollListBox;

class ChoosingTest {

    @Test
    void listBoxChoiceGroupsByKeysAndPointerAndTheDropDown() throws Exception {
        Phone.open();
        Phone.chooseFromHome(1);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().formScreen;
        ScrollListBox city = (ScrollListBox) data.items.getComponent(0);
        MenuComponent meal = data.items.getComponent(1);
        MenuComponent extras = data.items.getComponent(2);

        // While the city list has focus, down moves its selection from the first row to Delhi
        // instead of moving focus.
        Phone.key(-2);
        assertEquals("Delhi", city.getValue(), "arrows move inside the focused list");
        int[] third = Probe.row(city, 2);
        // Probe.row gives the screen point of row 2. The first tap selects that row and the second
        // fires, which releases the list so the next down moves focus to the meal group.
        Phone.tap(third[0], third[1]);
        Phone.tap(third[0], third[1]);
        assertEquals("Chennai", city.getValue(), "a tap picks a row, a second one is fire");
        Phone.key(-2);
        assertEquals(meal, data.form.getFocusedItem(), "released, down moves on");

        assertEquals("Vegetarian", meal.getValue());
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Non-vegetarian", meal.getValue(), "exclusive: one mark");
        Phone.key(-2);
        assertEquals(extras, data.form.getFocusedItem());

        // Fire, down, fire, down, fire try to mark three rows in turn. One of them is disabled, so
        // the value joins only two labels, each followed by a pipe.
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Bedding|Wi-Fi|", extras.getValue(), "multiple: several marks, the disabled one stays off");

        int n = Phone.requestCount();
        while (data.form.getFocusedItem() != data.items.getComponent(3)) {
            Phone.key(-2);
        }
        Phone.key(-5);
        Phone.await("the submit", () -> !Phone.since(n, "app_id=10").isEmpty());
        Request sent = Phone.since(n, "app_id=10").get(0);
        // Codes are sent, not labels: Chennai goes as MAA and the extras as BED|WIFI, with the
        // pipe encoded as %7C. The meal is absent from the query because it goes in the body as
        // NV.
        assertTrue(sent.url().endsWith("&city=MAA&extras=BED%7CWIFI"), sent.url());
        assertEquals("NV", sent.hidden().get("meal"));

        // Once the reply page is shown, back and then fire reach the page whose eighth item is the
        // drop-down.
        Phone.awaitPage();
        Phone.key(-7);
        Phone.awaitPage();
        Phone.key(-5);
        Phone.awaitPage();
        MenuComponent drop = data.items.getComponent(7);
        while (data.form.getFocusedItem() != drop) {
            Phone.key(-2);
        }
        Phone.key(-5);
        // The first fire on the focused drop-down opens it. Down then fire picks the next entry
        // and closes it.
        assertTrue(Probe.active(drop), "fire opens the drop-down");
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Second AC", drop.getValue());
        // getAttribute maps the shown label to the code the request carries.
        assertEquals("2A", drop.getAttribute(drop.getValue()), "the code that is sent");
    }

    @Test
    @Order(Order.DEFAULT + 1)
    void shortEmptyAndLongListsPaintTakeTapsAndScrollByTheirBars() throws Exception {
        Phone.openOnce();
        StringBuilder stops = new StringBuilder();
        // These 120 rows, Stop 0 to Stop 119, are reused by three lists of Width 4, so each list
        // has far more rows than it shows.
        for (int i = 0; i < 120; i++) {
            stops.append("<Data>Stop ").append(i).append("</Data>");
        }
        Phone.showPage("<Page app_id=\"2\" page_id=\"0\" Session_id=\"S1\" TransactionId=\"0\"><Title>Lists</Title><Body>"
                + "<ChoiceGroup querystring_key=\"seat\"><Label>Seat:</Label><Width>4</Width><Type>MULTIPLE</Type><Limit>4</Limit>"
                + "<Data>Window</Data><Data>Aisle</Data></ChoiceGroup>"
                + "<ChoiceGroup querystring_key=\"none\"><Label>None left:</Label><Width>4</Width><Type>EXCLUSIVE</Type></ChoiceGroup>"
                + "<ListBox querystring_key=\"stop\"><Label>Stop:</Label><Width>4</Width>" + stops + "</ListBox>"
                + "<DropDownBox querystring_key=\"to\"><Label>To:</Label><Width>4</Width>" + stops + "</DropDownBox>"
                + "<ChoiceGroup querystring_key=\"via\"><Label>Via:</Label><Width>4</Width><Type>MULTIPLE</Type><Limit>3</Limit>" + stops
                + "</ChoiceGroup></Body></Page>");
        FormScreen data = Phone.canvas().formScreen;
        assertEquals(5, data.items.componentCount(), "an exclusive group with no items is shown too");
        CheckList seat = (CheckList) data.items.getComponent(0);
        // paint returns what the paint printed; a printed exception contains xception whether its
        // first letter is upper or lower case.
        assertFalse(Phone.paint().contains("xception"), "two items in four rows");
        // Row 2 of the four shown lies below Window and Aisle. These presses go straight to the
        // form and hit no item.
        int[] empty = Probe.row(seat, 2);
        data.form.pointerPressed(empty[0], empty[1]);
        data.form.pointerPressed(empty[0], empty[1]);
        assertEquals("", seat.getValue(), "two taps below the items check nothing");
        // A 100-pixel drag of the thumb runs far past the end of a two-item list.
        Phone.drag(Probe.bar(seat), 100, false);
        assertFalse(Phone.paint().contains("xception"), "the thumb of a short list dragged to the end");
        // Fire and down go straight to the form while the empty exclusive group has focus.
        data.form.setFocus(1);
        data.form.keyPressed(-5);
        data.form.keyPressed(-2);
        assertFalse(Phone.paint().contains("xception"), "fire and down on a group with no items");

        // more items than pixels on the bar: a drag still moves the window
        data.form.setFocus(2);
        // Each drag and tap is framed by paints, so the list is drawn both before and after its
        // window moves.
        Phone.paint();
        ScrollListBox stop = (ScrollListBox) data.items.getComponent(2);
        Phone.drag(Probe.bar(stop), 30, false);
        Phone.paint();
        // The top shown row can no longer be Stop 0 once the drag has scrolled the list.
        Phone.tap(Probe.row(stop, 0)[0], Probe.row(stop, 0)[1]);
        assertNotEquals("Stop 0", stop.getValue(), "the list box scrolled");
        data.form.setFocus(3);
        DropDownBox to = (DropDownBox) data.items.getComponent(3);
        // Fire opens the focused drop-down; the drag and tap then use its bar and first row.
        Phone.key(-5);
        Phone.paint();
        Phone.drag(Probe.bar(to), 30, false);
        Phone.paint();
        Phone.tap(Probe.firstRow(to)[0], Probe.firstRow(to)[1]);
        assertNotEquals("Stop 0", to.getValue(), "the drop-down scrolled");
        data.form.setFocus(4);
        Phone.paint();
        CheckList via = (CheckList) data.items.getComponent(4);
        Phone.drag(Probe.bar(via), 30, false);
        Phone.paint();
        // Two taps on the group's top row mark it. The marked row must be a stop after Stop 0,
        // which is shown only because the drag scrolled the group.
        Phone.tap(Probe.row(via, 0)[0], Probe.row(via, 0)[1]);
        Phone.tap(Probe.row(via, 0)[0], Probe.row(via, 0)[1]);
        assertTrue(via.getValue().startsWith("Stop ") && !via.getValue().equals("Stop 0|"), via.getValue());
    }

}
