/*
 * Drives the date field's calendar screen (app state 13) by key codes, -1 and -2 moving up and
 * down and -5 firing: a DATERANGE that stops the week steps, choosing year and month then Go and
 * Set, a range within one month listing only that month, and where the chosen day's number sits
 * inside its yellow highlight.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import unnamed.TextField2;

class CalendarTest {

    @Test
    void theDateFieldOpensTheCalendarGoMovesItAndSetWritesTheDate() throws Exception {
        Phone.open();
        Phone.key(-5);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().formScreen;
        TextField2 date = (TextField2) data.items.getComponent(6);
        // Key -2 moves the focus down until the date field, component 6 of the page, holds it.
        while (data.form.getFocusedItem() != date) {
            Phone.key(-2);
        }
        Phone.key(-5);
        assertEquals(13, MainCanvas.appState, "the calendar screen");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Default range: January of this year to December of next year, months counted from 1 in
        // these fields.
        assertEquals(year + "|1|" + (year + 1) + "|12", data.fromYear + "|" + data.fromMonth + "|" + data.toYear + "|"
                + data.toMonth, "its DATERANGE");

        // Sixty presses of -1, a week back each, would pass January long before the end, so the
        // calendar must stop at the range's start: Calendar.MONTH 0 of this year.
        for (int i = 0; i < 60; i++) {
            Phone.key(-1);
        }
        Calendar first = Calendar.getInstance();
        first.setTime(data.calendar.getDate());
        assertEquals(year + "-0", first.get(Calendar.YEAR) + "-" + first.get(Calendar.MONTH),
                "sixty weeks back stops inside the range");
        Phone.key(-5);
        // Fire then -2 leaves the day grid for the year list; fire, -2 and fire then pick the year
        // after this one.
        Phone.key(-2);
        assertEquals(data.yearList, data.calendarForm.getFocusedItem());
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-5);
        Phone.await("the months of next year", () -> Phone.canvas().currentYear == year + 1);
        Phone.key(-2);
        assertEquals(data.monthList, data.calendarForm.getFocusedItem());
        // Fire, two -2 presses and fire select Mar, the third month.
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals("Mar", data.monthList.getValue());
        Phone.key(-2);
        Phone.key(-5);
        Calendar shown = Calendar.getInstance();
        shown.setTime(data.calendar.getDate());
        // Calendar.MONTH counts from 0, so 2 is March of next year, the chosen month.
        assertEquals((year + 1) + "-2", shown.get(Calendar.YEAR) + "-" + shown.get(Calendar.MONTH), "Go moved it");

        // Down and fire press Set, which returns to the form (state 2) and writes the calendar's
        // date string into the field.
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
        // The page's range lies within a single month, so Mar is both the list's first entry and
        // its value.
        Phone.showPage(getClass().getResourceAsStream("/one-month.xml"));
        FormScreen data = canvas.formScreen;
        TextField2 date = (TextField2) data.items.getComponent(0);
        assertEquals(date, data.form.getFocusedItem());
        Phone.key(-5);
        assertEquals(13, MainCanvas.appState, "the calendar screen");
        assertEquals("Mar|Mar", data.monthList.getItemText(0) + "|" + data.monthList.getValue(), "the one month");
    }

    @Test
    @Order(Order.DEFAULT + 2)
    void aDayNumberIsDrawnFromTheMiddleOfItsCell() throws Exception {
        Phone.openOnce();
        Phone.showPage("<Page app_id=\"1\" page_id=\"0\" Session_id=\"S1\" TransactionId=\"0\"><Title>Date</Title><Body>"
                + "<TextField querystring_key=\"date\"><Label>Date:</Label><Calendar mode=\"0\">true</Calendar>"
                + "<CalendarID>1</CalendarID><DateRange>20000101-20991231</DateRange><Length>10</Length></TextField>"
                + "</Body></Page>");
        Phone.key(-5);
        assertEquals(13, MainCanvas.appState, "the calendar screen");
        // back to a Wednesday, whose column is on screen
        int column = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Each -3 steps a day back: a Wednesday needs 0 presses, a Thursday 1, a Monday 5 to reach
        // the previous week's Wednesday.
        for (int i = 0; i < (column + 5) % 7; i++) {
            Phone.key(-3);
        }
        Phone.paint();
        Image screen = Phone.screen;
        int w = screen.getWidth();
        int h = screen.getHeight();
        int[] pixels = new int[w * h];
        screen.getRGB(pixels, 0, w, 0, 0, w, h);
        // Bounding box of the pure yellow pixels, the chosen day's highlight; left and top start
        // past the image so any match lowers them.
        int left = w, right = -1, top = h, bottom = -1;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == 0xffff00) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        // Leftmost pixel in the box that is dark on all three channels, taken as the number's ink;
        // it stays w, beyond right, when none is found.
        int ink = w;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int p = pixels[y * w + x];
                if ((p >> 16 & 0xff) < 0x60 && (p >> 8 & 0xff) < 0x60 && (p & 0xff) < 0x60) {
                    ink = Math.min(ink, x);
                }
            }
        }
        assertTrue(right > left && ink < right, "the chosen day's highlight and its number");
        // For a cell from 40 to 60 the ink must start at 49 or later, one pixel of slack under the
        // middle, 50.
        assertTrue(ink >= (left + right) / 2 - 1, "the number starts at the middle of the cell, from " + left + " to "
                + right + ", not at " + ink);
    }
}
