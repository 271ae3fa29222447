/*
 * Soft-key action that moves the form's calendar to the month and year picked in its two lists. It
 * keeps the calendar's current day unless the pick is the first or last month of the allowed
 * range.
 */
package com.renvilia.app;

import unnamed.ActionItem;
import unnamed.CalendarView;
import unnamed.StringUtil;

final class DateSelectCommand extends ActionItem {
    private final MainCanvas canvas;

    DateSelectCommand(MainCanvas canvas, String title) {
        super(title);
        this.canvas = canvas;
    }
    public final void onAction() {
    	// The displayed month item is mapped back through findKey, and that key is what gets
    	// parsed as a number and used in the date.
    	String selectedMonth = canvas.formScreen.monthList.findKey(
				canvas.formScreen.monthList.getItem(
						canvas.formScreen.monthList.getSelectedIndex()))
				.toString();
		String selectedYear = canvas.formScreen.yearList.getItemText(canvas.formScreen.yearList.getSelectedIndex());
		// The current day is the second space-separated token of the calendar date's string form.
		String[] date = StringUtil.split(
				canvas.formScreen.calendar.getDate().toString(), " ");
		String selectedDay = date[1];
		// In the range's first or last month the day becomes fromDay or toDay, zero-padded so 7
		// becomes 07. The result is then joined as day-month-year and parsed back into the
		// calendar.
		if (canvas.formScreen.fromYear == Integer.parseInt(selectedYear)) {
			if (canvas.formScreen.fromMonth == Integer.parseInt(selectedMonth)) {
				selectedDay = "" + canvas.formScreen.fromDay;
				if (selectedDay.length() == 1)
					selectedDay = "0" + canvas.formScreen.fromDay;
			}
		} else if (canvas.formScreen.toYear == Integer.parseInt(selectedYear)) {
			if (canvas.formScreen.toMonth == Integer.parseInt(selectedMonth)) {
				selectedDay = "" + canvas.formScreen.toDay;
				if (selectedDay.length() == 1)
					selectedDay = "0" + canvas.formScreen.toDay;
			}
		}
		System.out.println("mm ::" + selectedMonth + " yy ::" + selectedYear
				+ " selected date ::" + selectedDay);
		String dateText = selectedDay + "-"
				+ selectedMonth + "-" + selectedYear;
		canvas.formScreen.calendar.setDate(CalendarView.parseDate(dateText));
		canvas.repaint();
	}
}
