package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import unnamed.MenuComponent;
import unnamed.Probe;
import unnamed.TableView;

class SeatMapTest {

    private static TableView openSeats() throws Exception {
        Phone.chooseFromHome(3);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().appData;
        return (TableView) data.items.getRequest(data.items.requestCount() - 1);
    }

    @Test
    void chosenSeatsAreSentAndComeBackBooked() throws Exception {
        Phone.open();
        TableView seats = openSeats();
        FormScreen data = Phone.canvas().appData;
        MenuComponent book = data.items.getRequest(1);
        assertEquals(0xff0000, Probe.color(seats, 0, 5), "a booked seat is red");
        assertEquals(0xd59579, Probe.color(seats, 0, 1), "a free one");
        Phone.key(-2);
        assertEquals(seats, data.form.getFocusedItem());
        Phone.key(-4);
        Phone.key(-5);
        assertEquals("|2|GLD|1|1|2|GLD|1|1|3|", seats.getTitle(), "a seat and the one beside it");
        int n = Phone.requestCount();
        Phone.tap(Probe.inside(book)[0], Probe.inside(book)[1]);
        Phone.await("the booking", () -> !Phone.since(n, "seats=").isEmpty());
        Phone.awaitPage();
        assertEquals("Received", data.title);

        Phone.key(-7);
        Phone.awaitPage();
        seats = openSeats();
        assertEquals(0xff0000, Probe.color(seats, 0, 1), "now booked");
        assertEquals(0xff0000, Probe.color(seats, 0, 2));
        assertEquals(0xd59579, Probe.color(seats, 0, 3));
    }
}
