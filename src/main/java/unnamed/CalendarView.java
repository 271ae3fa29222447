package unnamed;

import com.renvilia.app.customMid;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A month grid with weeks starting on Monday. When selected, the arrow keys move the day, limited
 * by an optional yyyyMMdd range.
 */
public final class CalendarView extends MenuComponent {
    private static String[] dayLetters = {"M", "T", "W", "T", "F", "S", "S"};
    private static String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private Calendar calendar = null;
    private int cellHeight = 0;
    private int cellWidth = 0;
    private int dayTextColor = 0;
    private int gap = 2;
    private int gridColor = 255;
    private int gridHeight = 0;
    private int headerBgColor = 255;
    private int maxDate;
    private int minDate = 0;
    private int minOffset = 0;
    private int padding2 = 1;
    private String[] monthNumbers = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private long timeMillis = 0;
    private int titleBgColor = 10066431;
    private int titleHeight = 0;
    private int titleTextColor = 16777215;
    private int todayBgColor = 16776960;
    private int todayTextColor = 16711680;
    private int totalHeight = 0;
    private int weekCount = 0;
    private int weekdayHeight = 0;
    private int weekdayTextColor = 16777215;

    public CalendarView(Date date) {
        Font.getDefaultFont();
        Font.getDefaultFont();
        Font.getDefaultFont();
        this.calendar = Calendar.getInstance();
        setDate(date);
        this.headerBgColor = 13421823;
        this.weekdayTextColor = 255;
        this.titleTextColor = 16777215;
        this.selectable = true;
        this.busy = false;
        CalendarView calendarView = this;
        int fontHeight = calendarView.textRenderer.getHeight();
        // Cells are 26 pixels plus padding wide, so with padding 1 a cell is 28 pixels.
        calendarView.cellWidth = (2 * calendarView.padding2) + 26;
        calendarView.cellHeight = (2 * calendarView.padding2) + calendarView.textRenderer.getHeight();
        calendarView.titleHeight = fontHeight + (2 * calendarView.padding2);
        calendarView.weekdayHeight = fontHeight + (2 * calendarView.padding2);
        // This is the grid width, not its height: 7 cells of 28 plus 2-pixel gaps, plus a final
        // gap, give 7*30+2 = 212.
        calendarView.totalHeight = 7 * (calendarView.cellWidth + calendarView.gap) + calendarView.gap;
        calendarView.layout();
    }

    public final String getDateString() {
        // Relies on Date.toString giving "EEE MMM dd HH:mm:ss zzz yyyy". Because split drops the
        // first token, index 0 is the month, 1 is the day and 4 is the year.
        String[] split = StringUtil.split(this.calendar.getTime().toString(), " ");
        String str = "01";
        for (int i = 0; i < monthNames.length; i++) {
            if (split[0].equalsIgnoreCase(monthNames[i].substring(0, 3))) {
                str = this.monthNumbers[i];
            }
        }
        // Produces dd/MM/yyyy; a month that does not match stays "01".
        return new StringBuffer().append(split[1]).append("/").append(str).append("/").append(split[4]).toString();
    }

    public final Date getDate() {
        return this.calendar.getTime();
    }

    /**
     * Both bounds are yyyyMMdd integers; when both are 0, movement is unlimited.
     */
    public final void setRange(int i, int i2) {
        this.minDate = i;
        this.maxDate = i2;
    }

    /**
     * Expects dd/MM/yyyy. If the day cannot be parsed, day 1 is used, but a bad month or year
     * still throws.
     */
    public static Date parseDate(String str) {
        Calendar instance = Calendar.getInstance();
        instance.getTime();
        try {
            instance.set(5, Integer.parseInt(str.substring(0, 2)));
            instance.set(2, Integer.parseInt(str.substring(3, 5)) - 1);
            instance.set(1, Integer.parseInt(str.substring(6, 10)));
            return instance.getTime();
        } catch (Exception e) {
            instance.set(5, 1);
            instance.set(2, Integer.parseInt(str.substring(3, 5)) - 1);
            instance.set(1, Integer.parseInt(str.substring(6, 10)));
            return instance.getTime();
        }
    }

    public final void setDate(Date date) {
        this.timeMillis = date.getTime();
        this.calendar.setTime(date);
        // Rows needed for the month: an offset of 6 plus 31 days gives ceil(37/7) = 6 weeks.
        this.weekCount = (int) Math.ceil(((double) (firstWeekdayOffset() + daysInMonth())) / 7.0d);
        layout();
    }

    private void layout() {
        this.gridHeight = this.titleHeight + this.weekdayHeight + (this.weekCount * (this.cellHeight + this.gap)) + this.gap;
        CalendarView calendarView = this;
        calendarView.itemWidth = calendarView.totalHeight;
        this.itemHeight = calendarView.gridHeight;
    }

    private int daysInMonth() {
        switch (this.calendar.get(2)) {
            case 1:
                // Gregorian leap rule: 2000 is a leap year, 1900 is not.
                if ((this.calendar.get(1) % 4 == 0 && this.calendar.get(1) % 100 != 0) || this.calendar.get(1) % 400 == 0) {
                    return 29;
                }
                return 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            default:
                return 31;
        }
    }

    private int firstWeekdayOffset() {
        Calendar instance = Calendar.getInstance();
        instance.set(2, this.calendar.get(2));
        instance.set(1, this.calendar.get(1));
        instance.set(5, 1);
        // Converts Calendar's Sunday=1 numbering into a Monday=0 column: Monday (2) gives 0 and
        // Sunday (1) gives 6.
        return (instance.get(7) + 5) % 7;
    }

    public final boolean handleKey(int i) {
        boolean z;
        // Arrow keys act only while the calendar is in edit mode.
        if (!this.busy) {
            return false;
        }
        switch (i) {
            case -6:
            case -5:
                this.busy = !this.busy;
                z = true;
                break;
            case -4:
                moveByDays(1);
                z = true;
                break;
            case -3:
                moveByDays(-1);
                z = true;
                break;
            case -2:
                moveByDays(7);
                z = true;
                break;
            case -1:
                moveByDays(-7);
                z = true;
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    private void moveByDays(int i) {
        // Moving by a fixed 86,400,000 ms per day can land on the wrong day across a
        // daylight-saving change.
        String[] split = StringUtil.split(new Date(this.timeMillis + ((long) (i * 86400000))).toString(), " ");
        String str = "01";
        for (int i2 = 0; i2 < monthNames.length; i2++) {
            if (split[0].equalsIgnoreCase(monthNames[i2].substring(0, 3))) {
                str = this.monthNumbers[i2];
            }
        }
        // Builds yyyyMMdd from the target date, for example 20240315, and compares it with the
        // range.
        if ((Integer.parseInt(new StringBuffer().append(split[4]).append(str).append(split[1]).toString()) >= this.minDate && Integer.parseInt(new StringBuffer().append(split[4]).append(str).append(split[1]).toString()) <= this.maxDate) || (this.minDate == 0 && this.maxDate == 0)) {
            int i3 = this.calendar.get(2);
            long j = this.timeMillis + ((long) (i * 86400000));
            CalendarView calendarView = this;
            calendarView.setDate(new Date(j));
            if (this.calendar.get(2) != i3) {
                calendarView.layout();
            }
        }
    }

    public final void paint2(Graphics graphics) {
        getBottom();
        int i = this.originY;
        if (i < customMid.getCanvas().appData.form.headerHeight) {
            i = customMid.getCanvas().appData.form.headerHeight;
        }
        int i2 = BaseCanvas.screenHeight - 15;
        if (i + this.itemHeight > i2) {
            i = i2 - this.itemHeight;
        }
        // The clip uses the shifted top position, but the header and grid below are drawn from
        // originY.
        graphics.setClip(this.originX - 2, i - 2, this.itemWidth + 4, this.itemHeight + 4);
        this.textRenderer.setClip(this.originX, i, this.itemWidth, this.itemHeight);
        int i3 = this.originX;
        int i4 = this.itemWidth;
        CalendarView calendarView2 = this;
        if (calendarView2.getColor() != -1) {
            graphics.setColor(calendarView2.getColor());
            graphics.fillRect(i3, calendarView2.originY, i4, calendarView2.itemHeight);
            if (calendarView2.isSelected()) {
                graphics.setColor(Theme.getInstance().getFrameColor());
                graphics.drawRect(i3 - 1, calendarView2.originY - 1, i4 + 1, calendarView2.itemHeight + 1);
            }
        }
        graphics.setColor(this.titleBgColor);
        graphics.fillRect(this.originX, this.originY, this.itemWidth, this.itemHeight);
        Display2.setFontStyle(0);
        graphics.setColor(this.titleTextColor);
        String stringBuffer = new StringBuffer().append(monthNames[this.calendar.get(2)]).append(" ").append(this.calendar.get(1)).toString();
        this.textRenderer.drawString(stringBuffer, graphics, (this.itemWidth / 2) - (this.textRenderer.stringWidth(stringBuffer) / 2) + 10, this.originY);
        // The translations shift the origin down past the title and weekday rows; the two at the
        // end of the method undo them.
        graphics.translate(0, this.titleHeight);
        graphics.setColor(this.headerBgColor);
        graphics.setClip(this.originX, this.originY, this.itemWidth, this.weekdayHeight);
        graphics.fillRect(this.originX, this.originY, this.itemWidth, this.weekdayHeight);
        graphics.setColor(this.weekdayTextColor);
        Display2.setFontStyle(1);
        for (int i5 = 0; i5 < 7; i5++) {
            this.textRenderer.drawString(dayLetters[i5 % 7], graphics, (this.gap + (i5 * (this.cellWidth + this.gap))) + (this.cellWidth / 2) + 3 + this.originX, this.originY + this.padding2);
        }
        graphics.translate(0, this.weekdayHeight);
        graphics.setColor(this.gridColor);
        for (int i6 = 0; i6 <= this.weekCount; i6++) {
            graphics.setClip(this.originX, this.originY + (i6 * (this.cellHeight + this.gap)), this.itemWidth, this.gap);
            graphics.fillRect(this.originX, this.originY + (i6 * (this.cellHeight + this.gap)), this.itemWidth, this.gap);
        }
        for (int i7 = 0; i7 <= 7; i7++) {
            graphics.setClip(this.originX + (i7 * (this.cellWidth + this.gap)), this.originY, this.gap, (this.itemHeight - this.titleHeight) - this.weekdayHeight);
            graphics.fillRect(this.originX + (i7 * (this.cellWidth + this.gap)), this.originY, this.gap, (this.itemHeight - this.titleHeight) - this.weekdayHeight);
        }
        int daysInMonth = daysInMonth();
        int firstWeekdayOffset = (firstWeekdayOffset() + 7) % 7;
        graphics.setColor(0);
        int i8 = this.calendar.get(5);
        for (int i9 = 0; i9 < daysInMonth; i9++) {
            // Column and row of a day: with offset 3, day 1 is at column 3, row 0, and day 5 is at
            // column 0, row 1.
            int i10 = (firstWeekdayOffset + i9) % 7;
            int i11 = (firstWeekdayOffset + i9) / 7;
            int i12 = this.gap + (i10 * (this.cellWidth + this.gap)) + (this.cellWidth / 2) + this.originX;
            int i13 = this.gap + (i11 * (this.cellHeight + this.gap)) + this.padding2 + this.originY;
            // The current day of the calendar is drawn highlighted.
            if (i9 + 1 == i8) {
                graphics.setColor(this.todayBgColor);
                graphics.setClip(this.gap + (i10 * (this.cellWidth + this.gap)) + this.originX, this.gap + (i11 * (this.cellHeight + this.gap)) + this.originY, this.cellWidth, this.cellHeight);
                graphics.fillRect(this.gap + (i10 * (this.cellWidth + this.gap)) + this.originX, this.gap + (i11 * (this.cellHeight + this.gap)) + this.originY, this.cellWidth, this.cellHeight);
                graphics.setColor(this.todayTextColor);
            }
            this.textRenderer.drawString(new StringBuffer().append("").append(i9 + 1).toString(), graphics, i12, i13);
            if (i9 + 1 == i8) {
                graphics.setColor(0);
            }
        }
        graphics.translate(0, -this.titleHeight);
        graphics.translate(0, -this.weekdayHeight);
    }

    public final void select() {
        this.selected = true;
        this.busy = true;
    }

    public final void deselect() {
        this.selected = false;
        this.busy = false;
    }

    public final String getTitle() {
        return "";
    }

    public final String getSubtitle() {
        if (!this.items.isEmpty()) {
            return (String) this.items.elementAt(0);
        }
        return "";
    }
}
