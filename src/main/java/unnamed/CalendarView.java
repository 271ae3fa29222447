/*
 * Shows one month as a grid of day cells under a title row and a weekday row, and moves a selected
 * day with keys. setDate stores the date in both timeMillis and calendar, derives weekCount from
 * the first-weekday offset and the month length, and calls layout, which turns weekCount into
 * itemHeight. handleKey acts only after select has set active. Each move goes through moveByDays,
 * which checks the target against the setRange bounds before calling setDate. paint shifts the
 * origin down past the title and weekday rows with translate and undoes both shifts at the end.
 */
package unnamed;

import com.renvilia.app.customMid;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalendarView extends MenuComponent {
    /**
     * Weeks start on Monday, matching firstWeekdayOffset, which maps Monday to column 0 and Sunday
     * to column 6.
     */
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
    /**
     * maxDate and minDate are yyyymmdd integers, such as 20240312, compared in moveByDays. When
     * both are zero, no range limit applies.
     */
    private int maxDate;
    private int minDate = 0;
    private int minOffset = 0;
    private int cellPadding = 1;
    private String[] monthNumbers = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private long timeMillis = 0;
    private int titleBgColor = 10066431;
    private int titleHeight = 0;
    private int titleTextColor = 16777215;
    private int todayBgColor = 16776960;
    private int todayTextColor = 16711680;
    private int gridWidth = 0;
    private int weekCount = 0;
    private int weekdayHeight = 0;
    private int weekdayTextColor = 16777215;

    /**
     * calendar must exist before setDate runs. setDate's layout runs while the cell and row sizes
     * are still zero, so the layout call at the end recomputes the height with the real sizes.
     */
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
        this.active = false;
        int fontHeight = this.textRenderer.getHeight();
        this.cellWidth = (2 * this.cellPadding) + 26;
        this.cellHeight = (2 * this.cellPadding) + this.textRenderer.getHeight();
        this.titleHeight = fontHeight + (2 * this.cellPadding);
        this.weekdayHeight = fontHeight + (2 * this.cellPadding);
        // 7 cells of 28 plus 2-pixel gaps, plus a final gap, give 7*30+2 = 212.
        this.gridWidth = 7 * (this.cellWidth + this.gap) + this.gap;
        layout();
    }

    /**
     * Builds dd/mm/yyyy from Date.toString. StringUtil.split drops the weekday, so "Tue Mar 05
     * 10:00:00 GMT 2024" gives [Mar, 05, 10:00:00, GMT, 2024] and the result "05/03/2024". The
     * month stays "01" if no three-letter name matches.
     */
    public final String getDateString() {
        String[] split = StringUtil.split(this.calendar.getTime().toString(), " ");
        String month = "01";
        for (int i = 0; i < monthNames.length; i++) {
            if (split[0].equalsIgnoreCase(monthNames[i].substring(0, 3))) {
                month = this.monthNumbers[i];
            }
        }
        return new StringBuffer().append(split[1]).append("/").append(month).append("/").append(split[4]).toString();
    }

    public final Date getDate() {
        return this.calendar.getTime();
    }

    public final void setRange(int min, int max) {
        this.minDate = min;
        this.maxDate = max;
    }

    /**
     * Reads fixed positions of a dd/mm/yyyy string, for example "05/03/2024" gives 5 March 2024,
     * without checking the separators. The time of day is left as the current time.
     */
    public static Date parseDate(String text) {
        Calendar calendar = Calendar.getInstance();
        calendar.getTime();
        try {
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text.substring(0, 2)));
            calendar.set(Calendar.MONTH, Integer.parseInt(text.substring(3, 5)) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(text.substring(6, 10)));
            return calendar.getTime();
        } catch (Exception e) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, Integer.parseInt(text.substring(3, 5)) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(text.substring(6, 10)));
            return calendar.getTime();
        }
    }

    public final void setDate(Date date) {
        this.timeMillis = date.getTime();
        this.calendar.setTime(date);
        // Counts the rows the month needs. A 31-day month starting on a Saturday (offset 5) gives
        // ceil(36 / 7) = 6 rows.
        this.weekCount = (int) Math.ceil(((double) (firstWeekdayOffset() + daysInMonth())) / 7.0d);
        layout();
    }

    private void layout() {
        // Row height includes one gap per week plus a closing gap, matching the weekCount + 1
        // horizontal lines drawn in paint.
        this.gridHeight = this.titleHeight + this.weekdayHeight + (this.weekCount * (this.cellHeight + this.gap)) + this.gap;
        this.itemWidth = this.gridWidth;
        this.itemHeight = this.gridHeight;
    }

    private int daysInMonth() {
        switch (this.calendar.get(Calendar.MONTH)) {
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 2024 and 2000 give 29 days, 1900 gives 28.
                if ((this.calendar.get(Calendar.YEAR) % 4 == 0 && this.calendar.get(Calendar.YEAR) % 100 != 0) || this.calendar.get(Calendar.YEAR) % 400 == 0) {
                    return 29;
                }
                return 28;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            default:
                return 31;
        }
    }

    private int firstWeekdayOffset() {
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(Calendar.MONTH, this.calendar.get(Calendar.MONTH));
        firstDay.set(Calendar.YEAR, this.calendar.get(Calendar.YEAR));
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 modulo 7 maps Monday (2) to 0
        // and Sunday (1) to 6.
        return (firstDay.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public final boolean handleKey(int keyCode) {
        boolean handled;
        // While not active, every key is left to the caller.
        if (!this.active) {
            return false;
        }
        switch (keyCode) {
            case -6:
            case -5:
                // Because active is true here, this always sets active to false, so later keys are
                // ignored until select runs again.
                this.active = !this.active;
                handled = true;
                break;
            case -4:
                // The two pairs of codes move the day by ±1 and ±7, which can cross into another
                // month or year.
                moveByDays(1);
                handled = true;
                break;
            case -3:
                moveByDays(-1);
                handled = true;
                break;
            case -2:
                moveByDays(7);
                handled = true;
                break;
            case -1:
                moveByDays(-7);
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void moveByDays(int days) {
        // Adds whole 24-hour days to timeMillis. For the ±1 and ±7 used here, days * 86400000
        // stays within int range, at most 604,800,000.
        String[] split = StringUtil.split(new Date(this.timeMillis + ((long) (days * 86400000))).toString(), " ");
        String month = "01";
        for (int i = 0; i < monthNames.length; i++) {
            if (split[0].equalsIgnoreCase(monthNames[i].substring(0, 3))) {
                month = this.monthNumbers[i];
            }
        }
        // The target is rebuilt as a yyyymmdd number from year, month and day tokens, for example
        // 2024 + 03 + 12 gives 20240312. It is accepted inside the inclusive range, or whenever
        // both bounds are zero.
        if ((Integer.parseInt(new StringBuffer().append(split[4]).append(month).append(split[1]).toString()) >= this.minDate && Integer.parseInt(new StringBuffer().append(split[4]).append(month).append(split[1]).toString()) <= this.maxDate) || (this.minDate == 0 && this.maxDate == 0)) {
            int oldMonth = this.calendar.get(Calendar.MONTH);
            setDate(new Date(this.timeMillis + ((long) (days * 86400000))));
            if (this.calendar.get(Calendar.MONTH) != oldMonth) {
                layout();
            }
        }
    }

    public final void paint(Graphics graphics) {
        getTotalHeight();
        // Keeps the drawn box between the form header and 15 pixels above the bottom of the
        // screen. The clip adds 2 pixels on each side for the selection frame.
        int top = this.originY;
        if (top < customMid.getCanvas().formScreen.form.headerHeight) {
            top = customMid.getCanvas().formScreen.form.headerHeight;
        }
        int bottomLimit = BaseCanvas.screenHeight - 15;
        if (top + this.itemHeight > bottomLimit) {
            top = bottomLimit - this.itemHeight;
        }
        graphics.setClip(this.originX - 2, top - 2, this.itemWidth + 4, this.itemHeight + 4);
        this.textRenderer.setClip(this.originX, top, this.itemWidth, this.itemHeight);
        int x = this.originX;
        int width = this.itemWidth;
        if (getColor() != -1) {
            graphics.setColor(getColor());
            graphics.fillRect(x, this.originY, width, this.itemHeight);
            if (isSelected()) {
                graphics.setColor(Theme.getPalette().getFrameColor());
                graphics.drawRect(x - 1, this.originY - 1, width + 1, this.itemHeight + 1);
            }
        }
        graphics.setColor(this.titleBgColor);
        graphics.fillRect(this.originX, this.originY, this.itemWidth, this.itemHeight);
        Display2.setFontStyle(0);
        graphics.setColor(this.titleTextColor);
        String title = new StringBuffer().append(monthNames[this.calendar.get(Calendar.MONTH)]).append(" ").append(this.calendar.get(Calendar.YEAR)).toString();
        // Centres the month and year title, then shifts it 10 pixels to the right.
        this.textRenderer.drawString(title, graphics, (this.itemWidth / 2) - (this.textRenderer.stringWidth(title) / 2) + 10, this.originY);
        graphics.translate(0, this.titleHeight);
        graphics.setColor(this.headerBgColor);
        graphics.setClip(this.originX, this.originY, this.itemWidth, this.weekdayHeight);
        graphics.fillRect(this.originX, this.originY, this.itemWidth, this.weekdayHeight);
        graphics.setColor(this.weekdayTextColor);
        Display2.setFontStyle(1);
        for (int weekday = 0; weekday < 7; weekday++) {
            this.textRenderer.drawString(dayLetters[weekday % 7], graphics, (this.gap + (weekday * (this.cellWidth + this.gap))) + (this.cellWidth / 2) + 3 + this.originX, this.originY + this.cellPadding);
        }
        graphics.translate(0, this.weekdayHeight);
        graphics.setColor(this.gridColor);
        // Draws weekCount + 1 horizontal and 8 vertical gap-wide bars. Each bar gets its own clip
        // so the fill stays inside it.
        for (int line = 0; line <= this.weekCount; line++) {
            graphics.setClip(this.originX, this.originY + (line * (this.cellHeight + this.gap)), this.itemWidth, this.gap);
            graphics.fillRect(this.originX, this.originY + (line * (this.cellHeight + this.gap)), this.itemWidth, this.gap);
        }
        for (int column = 0; column <= 7; column++) {
            graphics.setClip(this.originX + (column * (this.cellWidth + this.gap)), this.originY, this.gap, (this.itemHeight - this.titleHeight) - this.weekdayHeight);
            graphics.fillRect(this.originX + (column * (this.cellWidth + this.gap)), this.originY, this.gap, (this.itemHeight - this.titleHeight) - this.weekdayHeight);
        }
        int daysInMonth = daysInMonth();
        // firstWeekdayOffset already lies in 0 to 6, so this leaves it unchanged.
        int firstWeekdayOffset = (firstWeekdayOffset() + 7) % 7;
        graphics.setColor(0);
        // The highlighted cell is the calendar's selected day, not the system's current date.
        int currentDay = this.calendar.get(Calendar.DAY_OF_MONTH);
        for (int day = 0; day < daysInMonth; day++) {
            // The cell comes from the day's position in the month. With offset 5, the 3rd (index
            // 2) lands in column 0, row 1.
            int column = (firstWeekdayOffset + day) % 7;
            int row = (firstWeekdayOffset + day) / 7;
            int textX = this.gap + (column * (this.cellWidth + this.gap)) + (this.cellWidth / 2) + this.originX;
            int textY = this.gap + (row * (this.cellHeight + this.gap)) + this.cellPadding + this.originY;
            if (day + 1 == currentDay) {
                graphics.setColor(this.todayBgColor);
                graphics.setClip(this.gap + (column * (this.cellWidth + this.gap)) + this.originX, this.gap + (row * (this.cellHeight + this.gap)) + this.originY, this.cellWidth, this.cellHeight);
                graphics.fillRect(this.gap + (column * (this.cellWidth + this.gap)) + this.originX, this.gap + (row * (this.cellHeight + this.gap)) + this.originY, this.cellWidth, this.cellHeight);
                graphics.setColor(this.todayTextColor);
            }
            this.textRenderer.drawString(new StringBuffer().append("").append(day + 1).toString(), graphics, textX, textY);
            if (day + 1 == currentDay) {
                // Restores black after the highlighted cell so later numbers draw in the normal
                // colour.
                graphics.setColor(0);
            }
        }
        // Undoes both earlier translations so the caller's origin is unchanged.
        graphics.translate(0, -this.titleHeight);
        graphics.translate(0, -this.weekdayHeight);
    }

    public final void select() {
        this.selected = true;
        this.active = true;
    }

    public final void deselect() {
        this.selected = false;
        this.active = false;
    }

    public final String getValue() {
        return "";
    }

    public final String getParamName() {
        // The parameter name is the first entry of the inherited items, or "" when there are none.
        if (!this.items.isEmpty()) {
            return (String) this.items.elementAt(0);
        }
        return "";
    }
}
