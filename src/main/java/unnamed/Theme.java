package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One screen drawn on MainCanvas: a title, a list of components laid out in rows with one of them
 * focused, and a soft-key bar. MainCanvas hands it its paint, key and pointer events. The class
 * also holds the current colour palette that every component draws with.
 */
public class Theme {
    /**
     * Copied once when the class loads; later changes to BaseCanvas's values are not seen here.
     */
    public static int screenWidth = BaseCanvas.screenWidth;
    public static int screenHeight = BaseCanvas.screenHeight;

    private static Palette current = new Palette();

    public SoftKeyBar softKeys;
    protected ActionItem command = new ActionItem("", 0) {
        public void onAction() {
        }
    };
    protected int width = screenWidth;
    protected int height = screenHeight;

    /**
     * Top of the content area: components are clipped below it.
     */
    public int headerHeight;
    public int offsetY;
    /**
     * 1 puts every component on a row of its own; otherwise narrow components share a row
     * until one is marked as starting a new one.
     */
    public int columns;

    private String title;
    private Vector items = new Vector();
    private int focus = -1;
    private BaseCanvas canvas;
    private int marginX = 8;
    private int marginY = 5;
    private int spacing = 5;
    private int topOffset;
    private int scrollY;
    private Display2 titleRenderer = new Display2();

    public Theme() {
    }

    public Theme(String title) {
        this.title = title;
        softKeys = new SoftKeyBar();
        softKeys.setBarHeight(15);
    }

    public static Palette getPalette() {
        return current;
    }

    public static void setPalette(Palette palette) {
        current = palette;
    }

    public void setCanvas(BaseCanvas canvas) {
        this.canvas = canvas;
        if (softKeys != null) {
            softKeys.setScreen(canvas);
        }
        for (int i = 0; i < items.size(); i++) {
            getItem(i).screen = canvas;
        }
    }

    public void addItem(MenuComponent c) {
        items.addElement(c);
        c.screen = canvas;
        // The first selectable component added takes the focus.
        if (focus == -1 && c.selectable) {
            setFocus(items.size() - 1);
        }
        layout();
    }

    public MenuComponent getItem(int i) {
        return (MenuComponent) items.elementAt(i);
    }

    public int indexOf(MenuComponent c) {
        return items.indexOf(c);
    }

    /**
     * Index of the first component of the same class as c, so that c can take its place.
     */
    public int indexOfSameClass(MenuComponent c) {
        for (int i = 0; i < items.size(); i++) {
            if (getItem(i).getClass() == c.getClass()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the component at index, if there is one.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            // Removing the focused component leaves nothing focused; removing one before it keeps
            // the focus on the same component.
            if (index == focus) {
                getItem(index).deselect();
                focus = -1;
            } else if (index < focus) {
                focus--;
            }
            items.removeElementAt(index);
        }
    }

    public MenuComponent getFocusedItem() {
        return focus >= 0 && focus < items.size() ? getItem(focus) : null;
    }

    public void setFocus(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        MenuComponent old = getFocusedItem();
        if (old != null) {
            old.deselect();
        }
        focus = index;
        getItem(index).select();
        scrollIntoView(getItem(index));
    }

    public void setMargins(int x, int y) {
        marginX = x;
        marginY = y;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    private int lineHeight() {
        // Display2 measures with the current shared style, so this sets plain first and leaves it
        // plain.
        Display2.setFontStyle(Font.STYLE_PLAIN);
        return titleRenderer.getHeight();
    }

    private int bottomBar() {
        return softKeys == null ? 0 : 15;
    }

    /**
     * Places every component from the top of the content area down, shifted by the scroll.
     */
    private void layout() {
        int line = lineHeight();
        int titleHeight = 2 * line;
        headerHeight = offsetY > 0 ? offsetY : Math.max(0, Math.min(titleHeight, titleHeight + topOffset));
        int y = headerHeight + Math.max(topOffset, 0) + marginY - scrollY;
        int x = marginX;
        int rowBottom = y;
        for (int i = 0; i < items.size(); i++) {
            MenuComponent c = getItem(i);
            int w = c.getWidth();
            // A row also breaks when the component would pass the right margin.
            boolean newRow = i == 0 || columns == 1 || c.newRow || x + w > screenWidth - marginX;
            if (newRow && i > 0) {
                y = rowBottom + spacing;
                x = marginX;
            }
            if (c instanceof ButtonItem) {
                // A button keeps its own left edge instead of the running x.
                x = ((ButtonItem) c).left;
            }
            c.originX = x;
            // originY is one line below the top of the component's slot; hit tests and scrolling
            // take originY - line as its top.
            c.originY = y + line;
            rowBottom = Math.max(newRow ? y : rowBottom, y + c.getTotalHeight());
            x += w + marginX;
        }
    }

    private void scrollIntoView(MenuComponent c) {
        layout();
        int top = c.originY - lineHeight();
        int bottom = c.originY + c.itemHeight;
        int visibleBottom = screenHeight - bottomBar();
        // Too low: scroll just enough to show its bottom if its top then stays below the header,
        // e.g. bottom 320, visible to 305, top 290, header 24: scroll by 15.
        if (bottom > visibleBottom && top - (bottom - visibleBottom) >= headerHeight) {
            scrollY += bottom - visibleBottom;
        } else if (bottom > visibleBottom) {
            // Taller than the visible area: align its top with the header instead.
            scrollY += top - headerHeight;
        } else if (top < headerHeight) {
            // Too high: scroll back by the overlap, never below 0.
            scrollY = Math.max(0, scrollY - (headerHeight - top));
        }
        // Lays out again so the new scroll takes effect.
        layout();
    }

    public void paint(Graphics g) {
        layout();
        g.setClip(0, 0, screenWidth, screenHeight);
        if (title != null && title.length() > 0 && headerHeight > 0 && offsetY == 0) {
            Display2.setFontStyle(Font.STYLE_BOLD);
            Display2.setTextColor(0);
            titleRenderer.setClip(0, 0, screenWidth, headerHeight);
            titleRenderer.drawString(title, g, (screenWidth - titleRenderer.stringWidth(title)) / 2,
                    (headerHeight - titleRenderer.getHeight()) / 2);
        }
        MenuComponent focused = getFocusedItem();
        // The focused component is painted last so it lies over its neighbours.
        for (int i = 0; i < items.size(); i++) {
            MenuComponent c = getItem(i);
            if (c != focused) {
                paintItem(g, c);
            }
        }
        if (focused != null) {
            paintItem(g, focused);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        if (softKeys != null) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, screenHeight - bottomBar(), screenWidth, bottomBar());
            softKeys.paint(g);
        }
    }

    private void paintItem(Graphics g, MenuComponent c) {
        Display2.setTextColor(0);
        // Components are clipped between the header and the soft-key bar.
        g.setClip(0, headerHeight, screenWidth, screenHeight - headerHeight - bottomBar());
        c.paint(g);
    }

    /**
     * Soft keys go to the bar. Other keys go to the focused component first, fire then to the
     * bar; up and down that it does not use move inside it while it is active, else move the focus.
     */
    public void keyPressed(int key) {
        MenuComponent c = getFocusedItem();
        if (SoftKeyBar.menuOpen || key == -7 || key == -6) {
            softKeys.handleKey(key);
            return;
        }
        if (c != null && c.handleKey(key)) {
            // Keeps the component visible after it has handled the key.
            scrollIntoView(c);
            return;
        }
        if (key == -5) {
            softKeys.handleKey(key);
        } else if (key == -1 || key == -2) {
            if (c != null && c.active) {
                if (key == -2) {
                    c.moveDown();
                } else {
                    c.moveUp();
                }
                scrollIntoView(c);
            } else {
                moveFocus(key == -2 ? 1 : -1);
            }
        }
    }

    private void moveFocus(int step) {
        // Skips components that are not selectable and stops at either end.
        for (int i = focus + step; i >= 0 && i < items.size(); i += step) {
            if (getItem(i).selectable) {
                setFocus(i);
                return;
            }
        }
        // Nothing more to focus that way: scroll the rest of the page into view
        layout();
        int line = lineHeight();
        if (step < 0) {
            // One line per press; down only while the last component still reaches under the bar.
            scrollY = Math.max(0, scrollY - line);
        } else if (!items.isEmpty()) {
            MenuComponent last = getItem(items.size() - 1);
            if (last.originY + last.itemHeight > screenHeight - bottomBar()) {
                scrollY += line;
            }
        }
    }

    public void pointerPressed(int x, int y) {
        if (SoftKeyBar.menuOpen || y >= screenHeight - bottomBar()) {
            softKeys.handleTouch(x, y);
            return;
        }
        MenuComponent focused = getFocusedItem();
        // An active component gets the tap first, even one outside its own slot.
        if (focused != null && focused.active && focused.handleTouch(x, y)) {
            return;
        }
        // The positions are those of the last paint, where components such as the seat map may
        // have moved themselves.
        int line = lineHeight();
        for (int i = 0; i < items.size(); i++) {
            MenuComponent c = getItem(i);
            if (c.selectable && x >= c.originX && x <= c.originX + c.getWidth()
                    && y >= c.originY - line && y <= c.originY + c.itemHeight) {
                if (i != focus) {
                    setFocus(i);
                }
                // The same tap that focuses the component is also passed to it.
                c.handleTouch(x, y);
                return;
            }
        }
    }

    public void pointerDragged(int x, int y) {
        MenuComponent c = getFocusedItem();
        if (c != null) {
            c.handleDrag(x, y);
        }
    }
}
