/*
 * Soft-key action that writes the calendar's date string into every form field of class TextField2
 * whose calendar id equals formScreen.calendarTarget. Each match switches back to form state 2,
 * and the canvas is repainted once at the end.
 */
package com.renvilia.app;

import unnamed.ActionItem;
import unnamed.MenuComponent;
import unnamed.TextField2;

final class ApplyCommand extends ActionItem {
    private final MainCanvas canvas;

    ApplyCommand(MainCanvas canvas, String title) {
        super(title);
        this.canvas = canvas;
    }

    public final void onAction() {
        for (int i = 0; i < canvas.formScreen.items.componentCount(); ++i) {
            TextField2 textField2;
            MenuComponent menuComponent = canvas.formScreen.items.getComponent(i);
            String name = menuComponent.getClass().getName();
            // Comparing class names matches TextField2 exactly, so subclasses are skipped.
            if ((name.equals(new TextField2().getClass().getName()))
                    && ((textField2 = (TextField2) canvas.formScreen.items.getComponent(i))
                      .getCalendarId() == canvas.formScreen.calendarTarget)) {
                textField2.setText(canvas.formScreen.calendar.getDateString());
                canvas.setAppState((byte) 2);
            }
        }
        canvas.repaint();
    }
}
