package unnamed;

/**
 * Test access to where a component was laid out and drawn (package fields of the widgets).
 */
public final class Probe {
    private Probe() {
    }

    /** A point inside the component's body: {x, y}. */
    public static int[] inside(MenuComponent c) {
        return new int[] {c.originX + 3, c.originY + 3};
    }

    /** The centre of the first cell of the grid whose text is text: {x, y}. */
    public static int[] cell(TableGrid grid, String text) {
        for (TableCell[] row : grid.cells) {
            for (TableCell cell : row) {
                if (cell.text.equals(text)) {
                    return new int[] {grid.originX + cell.x - grid.scrollX + cell.width / 2,
                            grid.originY + cell.y - grid.scrollY + cell.height / 2};
                }
            }
        }
        throw new IllegalArgumentException(text);
    }

    /** A point on visible row n of a list box (its rows are 5 pixels apart, below a 5-pixel top): {x, y}. */
    public static int[] row(ScrollListBox list, int n) {
        return new int[] {list.originX + 20, list.originY + 5 + (list.textRenderer.getHeight() + 5) * n};
    }

    public static String text(TableGrid grid, int row, int column) {
        return grid.cells[row][column].text;
    }

    public static int color(TableGrid grid, int row, int column) {
        return grid.cells[row][column].color;
    }

    public static boolean busy(MenuComponent c) {
        return c.busy;
    }

    /** The icon set on the component (null when it has none). */
    public static Object icon(MenuComponent c) {
        return c.icon;
    }
}
