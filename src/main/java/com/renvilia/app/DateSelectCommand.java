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
    	String fromMonth = canvas.appData.monthList.findKey(
				canvas.appData.monthList.getItem(
						canvas.appData.monthList.getSelectedIndex()))
				.toString();
		String fromYear = canvas.appData.yearList.getItemText(canvas.appData.yearList.getSelectedIndex());
		String[] date = StringUtil.split(
				canvas.appData.calendar.getDate().toString(), " ");
		String selectedDate = date[1];
		if (canvas.appData.fromYear == Integer.parseInt(fromYear)) {
			if (canvas.appData.fromMonth == Integer.parseInt(fromMonth)) {
				selectedDate = "" + canvas.appData.fromDay;
				if (selectedDate.length() == 1)
					selectedDate = "0" + canvas.appData.fromDay;
			}
		} else if (canvas.appData.toYear == Integer.parseInt(fromYear)) {
			if (canvas.appData.toMonth == Integer.parseInt(fromMonth)) {
				selectedDate = "" + canvas.appData.toDay;
				if (selectedDate.length() == 1)
					selectedDate = "0" + canvas.appData.toDay;
			}
		}
		System.out.println("mm ::" + fromMonth + " yy ::" + fromYear
				+ " selected date ::" + selectedDate);
		String today = selectedDate + "-"
				+ fromMonth + "-" + fromYear;
		canvas.appData.calendar.setDate(CalendarView.parseDate(today));
		canvas.repaint();
	}
}
