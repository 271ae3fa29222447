package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import unnamed.Probe;
import unnamed.TableGrid;

class TableTest {

    @Test
    void theCursorMovesCellByCellAndAnEditableCellIsEditedInPlace() throws Exception {
        Phone.open();
        Phone.chooseFromHome(2);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().appData;
        TableGrid table = (TableGrid) data.items.getRequest(0);
        assertEquals(table, data.form.getFocusedItem());

        Phone.key(-4);
        Phone.key(-2);
        Phone.key(-5);
        assertEquals(10, MainCanvas.appState, "the cell editor");
        Phone.key(52);
        Phone.key(-6);
        assertEquals(2, MainCanvas.appState);
        assertEquals("4", Probe.text(table, 1, 1), "OK wrote the Child quantity");
        assertEquals("1", Probe.text(table, 0, 1));
        assertEquals("250", Probe.text(table, 1, 2));
    }
}
