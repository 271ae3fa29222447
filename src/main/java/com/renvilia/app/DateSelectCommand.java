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
    	String selectedMonth = canvas.appData.monthList.findKey(
				canvas.appData.monthList.getItem(
						canvas.appData.monthList.getSelectedIndex()))
				.toString();
		String selectedYear = canvas.appData.yearList.getItemText(canvas.appData.yearList.getSelectedIndex());
		String[] date = StringUtil.split(
				canvas.appData.calendar.getDate().toString(), " ");
		String selectedDay = date[1];
		if (canvas.appData.fromYear == Integer.parseInt(selectedYear)) {
			if (canvas.appData.fromMonth == Integer.parseInt(selectedMonth)) {
				selectedDay = "" + canvas.appData.fromDay;
				if (selectedDay.length() == 1)
					selectedDay = "0" + canvas.appData.fromDay;
			}
		} else if (canvas.appData.toYear == Integer.parseInt(selectedYear)) {
			if (canvas.appData.toMonth == Integer.parseInt(selectedMonth)) {
				selectedDay = "" + canvas.appData.toDay;
				if (selectedDay.length() == 1)
					selectedDay = "0" + canvas.appData.toDay;
			}
		}
		System.out.println("mm ::" + selectedMonth + " yy ::" + selectedYear
				+ " selected date ::" + selectedDay);
		String dateText = selectedDay + "-"
				+ selectedMonth + "-" + selectedYear;
		canvas.appData.calendar.setDate(CalendarView.parseDate(dateText));
		canvas.repaint();
	}
}
