/*
 * Checks that pressing the submit button with the name field empty raises the WARNING alert in
 * state 4, moves focus to that field and sends no request. It then checks that the back key
 * returns to state 2 with the same form object.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import unnamed.ButtonItem;
import unnamed.Theme;

class ValidationTest {

    @Test
    void anEmptyRequiredFieldStopsTheSubmitAndBackReturnsToThePage() throws Exception {
        Phone.open();
        Phone.key(-5);
        Phone.awaitPage();
        Theme form = Phone.canvas().formScreen.form;
        // Moves focus down until a ButtonItem holds it; the loop has no other exit.
        while (!(form.getFocusedItem() instanceof ButtonItem)) {
            Phone.key(-2);
        }
        int n = Phone.requestCount();
        Phone.key(-5);
        assertEquals(4, MainCanvas.appState, "the WARNING alert");
        assertSame(Phone.canvas().formScreen.items.getComponent(1), form.getFocusedItem(), "focus on the empty name field");
        // The 300 ms pause gives a request started by the press time to be counted before the
        // check that none was.
        Thread.sleep(300);
        assertEquals(n, Phone.requestCount(), "nothing sent");
        Phone.key(-7);
        assertEquals(2, MainCanvas.appState);
        assertSame(form, Phone.canvas().formScreen.form);
    }
}
