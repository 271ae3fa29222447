package com.renvilia.app;

import unnamed.ActionItem;
import unnamed.DateUtil;
import unnamed.StringUtil;

final class DateSelectCommand extends ActionItem {
    private final MainCanvas canvas;

    DateSelectCommand(MainCanvas canvas, String title) {
        super(title);
        this.canvas = canvas;
    }
    public final void onAction() {
    	String fromMonth = canvas.appData.monthList.getValue(
				canvas.appData.monthList.getItem(
						canvas.appData.monthList.getSelectedIndex()))
				.toString();
		String fromYear = canvas.appData.yearList.getString(canvas.appData.yearList.getSelectedIndex());
		String[] date = StringUtil.split(
				canvas.appData.datePicker.getDate().toString(), " ");
		String selectedDate = date[1];
		if (canvas.appData.minYear == Integer.parseInt(fromYear)) {
			if (canvas.appData.minMonth == Integer.parseInt(fromMonth)) {
				selectedDate = "" + canvas.appData.minDay;
				if (selectedDate.length() == 1)
					selectedDate = "0" + canvas.appData.minDay;
			}
		} else if (canvas.appData.maxYear == Integer.parseInt(fromYear)) {
			if (canvas.appData.maxMonth == Integer.parseInt(fromMonth)) {
				selectedDate = "" + canvas.appData.maxDay;
				if (selectedDate.length() == 1)
					selectedDate = "0" + canvas.appData.maxDay;
			}
		}
		System.out.println("mm ::" + fromMonth + " yy ::" + fromYear
				+ " selected date ::" + selectedDate);
		String today = selectedDate + "-"
				+ fromMonth + "-" + fromYear;
		canvas.appData.datePicker.setDate(DateUtil.parseDate(today));
		canvas.repaint();
	}
}
