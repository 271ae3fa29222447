/*
 * Exercises the text fields on the first page. It covers multi-tap letters with their commit
 * timer, cursor movement and delete, and a digits-only field capped at three characters. It also
 * checks the on-screen keyboard that a tap opens, whose OK writes back into the field that was
 * tapped.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import unnamed.Probe;
import unnamed.TableGrid;
import unnamed.TextField2;

class TextEntryTest {

    @Test
    void multiTapCursorDeleteAndTheOnScreenKeyboard() throws Exception {
        Phone.open();
        Phone.key(-5);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().formScreen;
        TextField2 name = (TextField2) data.items.getComponent(1);
        TextField2 age = (TextField2) data.items.getComponent(2);
        assertEquals(name, data.form.getFocusedItem());

        // Three presses of 52 cycle to i; 51 then starts a new letter, which commits the i, and
        // leaves a d shown.
        for (int k : new int[] {52, 52, 52, 51}) {
            Phone.key(k);
        }
        assertEquals("id", name.getText(), "4 thrice gives i; another key commits it");
        // After a 1300 ms pause, pressing 51 again gives a second d instead of cycling the first
        // one, as the assertion shows.
        Thread.sleep(1300);
        Phone.key(51);
        assertEquals("idd", name.getText(), "after the timer the same key starts a new letter");
        Thread.sleep(1300);
        // From idd with the cursor moved, delete takes the letter before the cursor; removing
        // either d leaves id.
        Phone.key(-3);
        Phone.key(-8);
        assertEquals("id", name.getText(), "delete removes the letter before the cursor");

        Phone.key(-2);
        // Four digit keys against LENGTH 3: the fourth is dropped, leaving 123.
        for (int k : new int[] {49, 50, 51, 52}) {
            Phone.key(k);
        }
        assertEquals("123", age.getText(), "digits only, up to LENGTH 3");

        Phone.tap(Probe.inside(name)[0], Probe.inside(name)[1]);
        assertEquals(11, MainCanvas.appState, "a tap opens the on-screen keyboard");
        // In the cell form, item 1 is the keyboard grid and item 0 its text field. The taps type o
        // and k, erase the k with <-, and type k again, giving ok.
        TableGrid keyboard = (TableGrid) data.cellForm.getItem(1);
        for (String key : new String[] {"o", "k", "<-", "k"}) {
            int[] at = Probe.cell(keyboard, key);
            Phone.tap(at[0], at[1]);
        }
        assertEquals("ok", ((TextField2) data.cellForm.getItem(0)).getText());
        // A tap 5 pixels above the bottom-left corner of the screen is the OK that the next
        // assertion expects.
        Phone.tap(2, MainCanvas.getScreenHeight() - 5);
        assertEquals(2, MainCanvas.appState, "OK returns to the page");
        assertEquals("ok", name.getText(), "OK writes the field that was tapped");
    }
}
