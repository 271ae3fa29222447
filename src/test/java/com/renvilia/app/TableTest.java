/*
 * Checks the TableGrid widget. On a served page, the cursor moves cell by cell and an editable
 * cell is edited in place. On a page built here, the test checks tap hit-testing after scrolling,
 * drags on both scroll bars, a single-choice table, and that arrow keys return on a table with no
 * focusable cell.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import unnamed.Probe;
import unnamed.TableGrid;

class TableTest {

    @Test
    void theCursorMovesCellByCellAndAnEditableCellIsEditedInPlace() throws Exception {
        Phone.open();
        Phone.chooseFromHome(2);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().formScreen;
        TableGrid table = (TableGrid) data.items.getComponent(0);
        assertEquals(table, data.form.getFocusedItem());

        // These moves and the select land the editor on cell (1,1), the cell asserted below.
        Phone.key(-4);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(10, MainCanvas.appState, "the cell editor");
        // Key 52 types 4, and the next key is the OK that writes it into the cell and returns to
        // state 2; the neighbouring cells keep their served values.
        Phone.key(52);
        Phone.key(-6);
        assertEquals(2, MainCanvas.appState);
        assertEquals("4", Probe.text(table, 1, 1), "OK wrote the Child quantity");
        assertEquals("1", Probe.text(table, 0, 1));
        assertEquals("250", Probe.text(table, 1, 2));
    }

    /** A cell; as on a seat map, only the first row gives the widths. */
    private static String cell(String text, int width, String more) {
        // The text goes into the XML unescaped, so callers pass only plain letters and digits.
        return "<Col type=\"STRING\" width=\"" + width + "\"" + more + ">" + text + "</Col>";
    }

    @Test
    @Order(Order.DEFAULT + 1)
    void aScrolledTableTakesTapsAndDragsAndANoneFocusableOneTakesArrows() throws Exception {
        Phone.openOnce();
        StringBuilder rows = new StringBuilder();
        // Seventy rows against a Limit of 3 make the table scroll far; only row 0 carries a width
        // of 60.
        for (int i = 0; i < 70; i++) {
            int width = i == 0 ? 60 : 0;
            rows.append("<Row>").append(cell("r" + i + "a", width, "")).append(cell("r" + i + "b", width, "")).append("</Row>");
        }
        Phone.showPage("<Page app_id=\"3\" page_id=\"0\" Session_id=\"S1\" TransactionId=\"0\"><Title>Tables</Title><Body>"
                + "<Table row=\"70\" col=\"2\"><Label>Long</Label><Limit>3</Limit><Type>NONE</Type>" + rows + "</Table>"
                + "<Table row=\"2\" col=\"3\"><Label>Wide</Label><Limit>2</Limit><Type>SINGLE</Type>"
                + "<Row>" + cell("a0", 70, "") + cell("a1", 70, "") + cell("a2", 70, "") + "</Row>"
                + "<Row>" + cell("b0", 0, "") + cell("b1", 0, "") + cell("b2", 0, "") + "</Row></Table>"
                + "<Table row=\"1\" col=\"2\"><Label>Fixed</Label><Limit>1</Limit>"
                + "<Row>" + cell("f0", 60, " focusable=\"false\"") + cell("f1", 60, " focusable=\"false\"") + "</Row></Table>"
                + "</Body></Page>");
        FormScreen data = Phone.canvas().formScreen;
        TableGrid table = (TableGrid) data.items.getComponent(0);
        // After four presses and a paint, Probe.cell places r2a using the table's scrollY. The tap
        // therefore lands on row 2 as drawn, and the value must name row 2, not a row that
        // scrolled away above it.
        for (int i = 0; i < 4; i++) {
            Phone.key(-2);
        }
        Phone.paint();
        int[] third = Probe.cell(table, "r2a");
        data.form.pointerPressed(third[0], third[1]);
        assertEquals("r2a|r2b|", table.getValue(), "a tap on the top row shown, not on a row scrolled away above it");
        // more rows below than pixels on the bar: a drag still moves the rows
        Phone.drag(Probe.bar(table, false), 30, false);
        Phone.paint();
        // Probe.firstRow reads the table's firstRow, so after the drag the row tapped must have an
        // index above 2. The regex keeps only that index: "r5a|r5b|" becomes "5".
        int[] top = Probe.firstRow(table);
        data.form.pointerPressed(top[0], top[1]);
        assertTrue(Integer.parseInt(table.getValue().replaceAll("r(\\d+)a.*", "$1")) > 2, table.getValue());

        // The wide table has three columns of 70 pixels each. A drag on its horizontal bar and one
        // select must pick a1, the second cell of row 0.
        TableGrid wide = (TableGrid) data.items.getComponent(1);
        assertEquals("", wide.getValue(), "single choice, nothing picked yet");
        data.form.setFocus(1);
        Phone.paint();
        Phone.drag(Probe.bar(wide, true), 20, true);
        Phone.key(-5);
        assertEquals("a1", wide.getValue(), "all rows shown: the drag on the bar still moved a column right");

        data.form.setFocus(2);
        // The keys are sent on a daemon thread that is joined for at most five seconds. A key
        // handler that never returns then fails the assertion instead of hanging the whole run.
        Thread keys = new Thread(() -> {
            data.form.keyPressed(-4);
            data.form.keyPressed(-3);
        });
        keys.setDaemon(true);
        keys.start();
        keys.join(5000);
        assertFalse(keys.isAlive(), "right and left come back on a table with no cell to stop on");
    }
}
