package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.TextField2;

// One phone per JVM: the added cases run after the first one, on the phone it opened.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CalendarTest {

    @Test
    void theDateFieldOpensTheCalendarGoMovesItAndSetWritesTheDate() throws Exception {
        Phone.open();
        Phone.key(-5);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().appData;
        TextField2 date = (TextField2) data.items.getRequest(6);
        while (data.form.getFocusedItem() != date) {
            Phone.key(-2);
        }
        Phone.key(-5);
        assertEquals(13, MainCanvas.appState, "the calendar screen");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "|1|" + (year + 1) + "|12", data.fromYear + "|" + data.fromMonth + "|" + data.toYear + "|"
                + data.toMonth, "its DATERANGE");

        for (int i = 0; i < 60; i++) {
            Phone.key(-1);
        }
        Calendar first = Calendar.getInstance();
        first.setTime(data.calendar.getDate());
        assertEquals(year + "-0", first.get(Calendar.YEAR) + "-" + first.get(Calendar.MONTH),
                "sixty weeks back stops inside the range");
        Phone.key(-5);
        Phone.key(-2);
        assertEquals(data.yearList, data.calendarForm.getFocusedItem());
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        Phone.await("the months of next year", () -> Phone.canvas().currentYear == year + 1);
        Phone.key(-2);
        assertEquals(data.monthList, data.calendarForm.getFocusedItem());
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Mar", data.monthList.getTitle());
        Phone.key(-2);
        Phone.key(-5);
        Calendar shown = Calendar.getInstance();
        shown.setTime(data.calendar.getDate());
        assertEquals((year + 1) + "-2", shown.get(Calendar.YEAR) + "-" + shown.get(Calendar.MONTH), "Go moved it");

        Phone.key(-2);
        Phone.key(-5);
        assertEquals(2, MainCanvas.appState);
        assertEquals(data.calendar.getDateString(), date.getText());
    }

    @Test
    @Order(Order.DEFAULT + 1)
    void aRangeWithinOneMonthListsThatMonth() throws Exception {
        Phone.openOnce();
        MainCanvas canvas = Phone.canvas();
        MainCanvas.getParser(canvas).parsePage(getClass().getResourceAsStream("/one-month.xml"), canvas.appData);
        Phone.awaitPage();
        FormScreen data = canvas.appData;
        TextField2 date = (TextField2) data.items.getRequest(0);
        assertEquals(date, data.form.getFocusedItem());
        Phone.key(-5);
        assertEquals(13, MainCanvas.appState, "the calendar screen");
        assertEquals("Mar|Mar", data.monthList.getItemText(0) + "|" + data.monthList.getTitle(), "the one month");
    }
}
