/*
 * Drives the seat-map page through the emulator. It reads the colours of seat-grid cells to tell
 * booked seats (red) from free ones, moves the cursor with keys, checks the value the grid builds,
 * then submits it. PageServer books every seat carried in a seats field for the rest of its run,
 * so a seat chosen in the first test comes back red when the page is opened again. The second test
 * shows local XML pages without any request, to check that unusual layouts still end in a seat
 * grid.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import unnamed.MenuComponent;
import unnamed.Probe;
import unnamed.TableView;

class SeatMapTest {

    /**
     * Picks home entry 3 and waits for its page; the seat grid is taken to be the page's last
     * item, so the cast fails if the page ends with anything else.
     */
    private static TableView openSeats() throws Exception {
        Phone.chooseFromHome(3);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().formScreen;
        return (TableView) data.items.getComponent(data.items.componentCount() - 1);
    }

    @Test
    void chosenSeatsAreSentAndComeBackBooked() throws Exception {
        Phone.open();
        TableView seats = openSeats();
        FormScreen data = Phone.canvas().formScreen;
        MenuComponent book = data.items.getComponent(1);
        assertEquals(0xff0000, Probe.color(seats, 0, 5), "a booked seat is red");
        assertEquals(0xd59579, Probe.color(seats, 0, 1), "a free one");
        Phone.key(-2);
        assertEquals(seats, data.form.getFocusedItem());
        Phone.key(-4);
        Phone.key(-5);
        // The value holds a count and then area, number, row and seat for each seat: here 2 seats,
        // GLD 1 row 1 seats 2 and 3. A single select press therefore took the seat under the
        // cursor and the one beside it.
        assertEquals("|2|GLD|1|1|2|GLD|1|1|3|", seats.getValue(), "a seat and the one beside it");
        // The request count is taken before the tap on the book button, and passed to since, so
        // the wait looks only for a later request carrying seats=.
        int n = Phone.requestCount();
        Phone.tap(Probe.inside(book)[0], Probe.inside(book)[1]);
        Phone.await("the booking", () -> !Phone.since(n, "seats=").isEmpty());
        Phone.awaitPage();
        assertEquals("Received", data.title);

        // After the Received page is left and the seats are opened again, the server holds GLD:1:2
        // and GLD:1:3 as booked. The fresh grid must show them red at cells (0,1) and (0,2), while
        // (0,3) stays free.
        Phone.key(-7);
        Phone.awaitPage();
        seats = openSeats();
        assertEquals(0xff0000, Probe.color(seats, 0, 1), "now booked");
        assertEquals(0xff0000, Probe.color(seats, 0, 2));
        assertEquals(0xd59579, Probe.color(seats, 0, 3));
    }

    /** Parses a test seat page and gives its last item (the seat grid), or null when it has none. */
    private static MenuComponent parseSeats(String page) throws Exception {
        // An empty item list gives null, so the instanceof check in the caller reports the page
        // instead of failing on getComponent(-1).
        Phone.openOnce();
        MainCanvas canvas = Phone.canvas();
        Phone.showPage(SeatMapTest.class.getResourceAsStream(page));
        int count = canvas.formScreen.items.componentCount();
        return count == 0 ? null : canvas.formScreen.items.getComponent(count - 1);
    }

    @Test
    @Order(Order.DEFAULT + 1)
    void aShortLastRowAndAChildAfterTheAreasKeepTheSeatMap() throws Exception {
        MenuComponent grid = parseSeats("/seats-short-row.xml");
        assertTrue(grid instanceof TableView, "the seat grid, with a last row of two seats: " + grid);
        TableView seats = (TableView) grid;
        // Row 1 holds only two seats; its last cell, column 1, must still be a free seat.
        assertEquals(0xd59579, Probe.color(seats, 1, 1), "the last seat of the short row");
        Phone.key(-2);
        assertEquals(seats, Phone.canvas().formScreen.form.getFocusedItem());
        Phone.key(-2);
        Phone.key(-4);
        Phone.key(-5);
        // One seat, GLD 1 row 2 seat 2, so the cursor reached the short row and the selection took
        // no neighbour past its end.
        assertEquals("|1|GLD|1|2|2|", seats.getValue(), "a seat of the short row");

        grid = parseSeats("/seats-legend.xml");
        assertTrue(grid instanceof TableView, "the seat grid, with a LEGEND after the areas: " + grid);
        // The LEGEND after the areas must leave these grid settings and the page's hidden pair
        // intact.
        assertEquals("2|seats|GET", ((TableView) grid).getMaxSelections() + "|" + grid.getParamName() + "|"
                + grid.getMethod(), "noOfSeat, querystring_key and method");
        assertEquals("late", Phone.canvas().formScreen.items.getHiddenFields().get("show"), "the page's hidden pair");
    }
}
