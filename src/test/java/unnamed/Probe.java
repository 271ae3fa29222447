package unnamed;

/**
 * Test access to where a component was laid out and drawn (package fields of the widgets).
 */
public final class Probe {
    private Probe() {
    }

    /** A point inside the component's body: {x, y}. */
    public static int[] inside(MenuComponent c) {
        // Three pixels in from the top-left corner keep the point off the border.
        return new int[] {c.originX + 3, c.originY + 3};
    }

    /** The centre of the first cell of the grid whose text is text: {x, y}. */
    public static int[] cell(TableGrid grid, String text) {
        for (TableCell[] row : grid.cells) {
            for (TableCell cell : row) {
                if (cell.text.equals(text)) {
                    // Scroll is subtracted, so this is the cell's screen position. A cell scrolled
                    // out of view gives a point outside the grid.
                    return new int[] {grid.originX + cell.x - grid.scrollX + cell.width / 2,
                            grid.originY + cell.y - grid.scrollY + cell.height / 2};
                }
            }
        }
        // No cell has this text.
        throw new IllegalArgumentException(text);
    }

    /** A point on visible row n of a list box (its rows are 5 pixels apart, below a 5-pixel top): {x, y}. */
    public static int[] row(ScrollListBox list, int n) {
        // Rows start 5 pixels below the top and step by font height plus 5. With a 12-pixel font,
        // row 2 is at originY + 39.
        return new int[] {list.originX + 20, list.originY + 5 + (list.textRenderer.getHeight() + 5) * n};
    }

    public static String text(TableGrid grid, int row, int column) {
        return grid.cells[row][column].text;
    }

    public static int color(TableGrid grid, int row, int column) {
        return grid.cells[row][column].color;
    }

    public static boolean active(MenuComponent c) {
        return c.active;
    }

    /** A point inside visible row n of a menu screen: {x, y}. */
    public static int[] row(MenuScreen menu, int n) throws ReflectiveOperationException {
        // The fields are read by name through reflection, so renaming them fails only when the
        // test runs.
        int startY = field(menu, "startY"), iconHeight = field(menu, "iconHeight");
        return new int[] {40, startY + (iconHeight + field(menu, "rowGap")) * n + iconHeight / 2};
    }

    /** A point inside visible row n of the bar's open option list, as paint places it: {x, y}. */
    public static int[] row(SoftKeyBar bar, int n) throws ReflectiveOperationException {
        int itemH = bar.textRenderer.getHeight() + 2, visible = field(bar, "visibleCount");
        // Rows are placed from the bottom up, so row visible - 1 sits lowest, just above the bar.
        return new int[] {20, BaseCanvas.screenHeight - 2 * bar.itemHeight / 3 - bar.itemHeight
                - itemH * (visible - 1 - n) - 5 + itemH / 2};
    }

    public static boolean menuOpen() {
        return SoftKeyBar.menuOpen;
    }

    public static Object icon(MenuComponent c) {
        return c.icon;
    }

    private static int field(Object o, String name) throws ReflectiveOperationException {
        // Only fields declared on the object's own class are found. A field inherited from a
        // superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** A point on row n of a choice group: {x, y}. */
    public static int[] row(CheckList list, int n) {
        return new int[] {list.originX + 20, list.originY + 9 + (list.textRenderer.getHeight() + 2) * n};
    }

    /** A point on the scroll bar along the right edge of a list box, a choice group or an open drop-down, at its top. */
    public static int[] bar(MenuComponent c) {
        // An open drop-down's bar starts at dropY; other components' bars start 5 pixels below
        // originY. In both cases the point is 4 pixels in from the right edge.
        return new int[] {c.originX + c.itemWidth - 4, (c instanceof DropDownBox ? ((DropDownBox) c).dropY : c.originY + 5) + 1};
    }

    /** A point on the first row of an open drop-down's list: {x, y}. */
    public static int[] firstRow(DropDownBox box) {
        return new int[] {box.originX + 20, box.dropY + 2};
    }

    /** The centre of the first cell of the first row the table shows: {x, y}. */
    public static int[] firstRow(TableGrid grid) {
        // firstRow is the index of the first row shown, so the point lies on the visible top row.
        TableCell cell = grid.cells[grid.firstRow][0];
        return new int[] {grid.originX + cell.x - grid.scrollX + cell.width / 2,
                grid.originY + cell.y - grid.scrollY + cell.height / 2};
    }

    /** The top of a table's vertical scroll bar, or across, the left end of its horizontal one: {x, y}. */
    public static int[] bar(TableGrid grid, boolean across) {
        // The vertical bar lies right of itemWidth and the horizontal one below itemHeight,
        // outside the cell area.
        return across ? new int[] {grid.originX + 1, grid.originY + grid.itemHeight + 1}
                : new int[] {grid.originX + grid.itemWidth + 4, grid.originY + 1};
    }
}
