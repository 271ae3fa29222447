/*
 * Builds and swaps the form screens drawn on MainCanvas: the page form assembled from the
 * components and commands held in the shared SessionCache, plus alert, summary, theme picker, cell
 * editor with an on-screen keyboard, and a date-range calendar. createForm turns the cached items
 * into a Theme, stores it in the history Vector, sets the canvas state, then drains the static
 * image loader and renderer queues in pairs. validateFields walks the same cached items and stops
 * at the first invalid text field, check list or table, filling alert. The other builders store
 * their screens in fields, and only some of them set the canvas state. showKeyboard needs the
 * cellForm built by showCellEditor, and populateMonths relies on the date fields that showCalendar
 * parses.
 */
package com.renvilia.app;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.ImageAction;
import unnamed.ImageActionItem;
import unnamed.ImageLoader;
import unnamed.ActionItem;
import unnamed.ButtonItem;
import unnamed.CalendarView;
import unnamed.CheckList;
import unnamed.Display2;
import unnamed.DropDownBox;
import unnamed.EventQueue;
import unnamed.MenuComponent;
import unnamed.MessageScreen;
import unnamed.ScrollListBox;
import unnamed.SessionCache;
import unnamed.TableGrid;
import unnamed.TableView;
import unnamed.TextEntryPanel;
import unnamed.TextField2;
import unnamed.Theme;

public final class FormScreen {
    /**
     * Owning canvas; nearly every builder here reads its commands, connection, page flags or text
     * renderer.
     */
    public MainCanvas canvas = null;

    /**
     * Current page form. The constructor starts it as an empty Theme, and each createForm call
     * with a connection replaces it.
     */
    public Theme form = null;

    public Theme themeForm = null;

    public Theme editForm = null;

    public Theme cellForm = null;

    public Theme calendarForm = null;

    /**
     * Panel last built by validateFields, showAlert or showAlertThen; each of those calls replaces
     * it.
     */
    TextEntryPanel alert = null;

    MessageScreen summary = null;

    public int screenWidth = 0;

    public int screenHeight = 0;

    /**
     * Shared cache of the page's components and commands; createForm and validateFields both read
     * it by index, in the same order.
     */
    public SessionCache items = SessionCache.getInstance();

    /**
     * Built page forms. createForm either resets this to a single entry or overwrites the entry at
     * currentIndex.
     */
    public Vector history = new Vector();

    /**
     * Index of the shown form in history. It stays -1 until createForm first stores a form, and
     * showAlert uses -1 to offer exit instead of back.
     */
    public int currentIndex = -1;

    public String title = "";

    public String bookUrl = "";

    public String backUrl = "";

    public String backPageId = "";

    public String backAppId = "";

    public String backEvent = "";

    private String fieldLabel = "";

    public boolean hasMenuItems = false;

    public boolean hasImageIcons = false;

    /**
     * Static, so every FormScreen shares these two queues. createForm pops the nth loader from
     * tasks together with the nth renderer from renderers, so both must be filled in the same
     * order.
     */
    public static EventQueue tasks = EventQueue.create();

    public static EventQueue renderers = EventQueue.create();

    /**
     * Choices listed by showThemeSelector; with four entries the list shows four rows.
     */
    private String[] themeNames = {
        "DEFAULT", "RED", "BLACK", "GREEN"
    };

    protected ScrollListBox themeList;

    protected TextField2 editField = null;

    protected TextField2 cellField = null;

    private TableGrid keyboard = null;

    protected DropDownBox monthList;

    protected DropDownBox yearList;

    /**
     * Parallel to monthNumbers, and both are indexed by month minus one: populateMonths maps month
     * 3 to index 2, giving "Mar" and "03".
     */
    private String[] monthNames = {
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    private String[] monthNumbers = {
        "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
    };

    /**
     * Read once, when the instance is created; the constructor seeds the from and to years with
     * it.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    private String[] yearNames;

    /**
     * The from and to year, month and day fields hold the last range parsed by showCalendar;
     * populateMonths reads the years from here.
     */
    public int fromYear;

    public int toYear;

    public int fromMonth;

    public int toMonth;

    public int fromDay;

    public int toDay;

    protected CalendarView calendar;

    /**
     * Id last passed to showCalendar, stored as given.
     */
    public int calendarTarget;

    /**
     * Seat data; initCollections resets it together with the cell grids and lookup.
     */
    public Vector seatAreas;

    public Vector seatRows;

    public Vector seats;

    public int seatsPerRow;

    public String[][][] cellLabels;

    public String[][][] cellValues;

    public Hashtable lookup;

    /**
     * The screen size is read once here, so later layouts use the size at construction. Both ends
     * of the default date range are 1 January of the current year.
     */
    public FormScreen(MainCanvas main) {
        canvas = main;
        screenWidth = MainCanvas.getScreenWidth();
        screenHeight = MainCanvas.getScreenHeight();
        form = new Theme();
        fromYear = toYear = currentYear;
        fromMonth = toMonth = 1;
        fromDay = toDay = 1;
    }

    // Number of rows to show for a list, at most five
    public static int visibleRowCount(String[] entries) {
        return entries.length < 5 ? entries.length : 5;
    }

    /**
     * Apart from the plugin step, nothing is built unless canvas.connection is set. Any exception,
     * such as a failed cast or a bad history index, is printed and ends the build, which can leave
     * form and history partly updated.
     */
    public final void createForm() {
        try {
            // A pending "SBI" plugin shows a CancelScreen first. Clearing pendingPlugin afterwards
            // keeps it from showing again on the next build.
            if (MainCanvas.pendingPlugin.equals("SBI")) {
                CancelScreen cancelScreen = new CancelScreen(
                    customMid.getDisplay(),
                    canvas.getMidlet(),
                    customMid.getCanvas()
                );

                customMid.getDisplay().setCurrent(cancelScreen);
                cancelScreen = null;
                MainCanvas.pendingPlugin = "";
            }

            if (canvas.connection != null) {

                form = null;
                // A fresh Theme titled with title is made on every build, so components always go
                // onto an empty form.
                form = new Theme(this.title);

                // On the seat map page the form starts 60 above its usual top, while other pages
                // use a top offset of 15. Spacing is 10 in both cases.
                if (canvas.seatMapPage == 1) {
                    form.setTopOffset(-60);
                    form.setSpacing(10);
                } else {
                    form.setTopOffset(15);
                    form.setSpacing(10);
                }

                if (hasMenuItems) {
                    form.setMargins(8, 4);
                } else {
                    if (hasImageIcons) {
                        // With image icons the first cached component must be an ImageActionItem; the
                        // cast throws otherwise and the catch below ends the build.
                        ImageActionItem img = (ImageActionItem)items.getComponent(0);
                        form.setMargins(img.getAnchorX(), img.getAnchorY());
                    } else {
                        form.setMargins(8, 5);
                    }
                }

                form.setCanvas(canvas);

                // Components are added in cache order, and that order becomes their order on the
                // form.
                for (int i = 0; i < items.componentCount(); i++) {
                    form.addItem(items.getComponent(i));
                }

                // Soft keys are set in this order: select, then each cached command, then exit.
                // Select and exit are both registered with -6. Slots 0 to commandCount-1 are
                // unregistered before the cached commands are registered.
                form.softKeys.registerItem(canvas.selectCommand, -6);

                for (int j = 0; j < items.commandCount(); j++) {
                    form.softKeys.unregisterItem(j);
                }

                for (int j = 0; j < items.commandCount(); j++) {
                    form.softKeys.registerItem(items.getCommand(j));
                }

                form.softKeys.registerItem(canvas.exitCommand, -6);

                if (form.getFocusedItem() instanceof TextField2) {
                    form.setFocus(form.indexOf(form.getFocusedItem()));
                }

                // pageLoaded means the shown page is being rebuilt, so the form at currentIndex is
                // overwritten; currentIndex must then point at an existing entry, or setElementAt
                // throws into the catch. Otherwise history restarts with this form alone, and
                // currentIndex becomes 0.
                if (canvas.pageLoaded) {
                    // Replace current form
                    history.setElementAt(form, currentIndex);
                } else {
                    // Start a new history with this form
                    history.removeAllElements();
                    history.addElement(form);
                    currentIndex = history.size() - 1;
                }

                // The state is set before the repaint. pageLoaded is then cleared, so the next
                // build starts a new history unless something sets the flag again.
                canvas.setAppState((byte) 2);
                canvas.repaint();
                canvas.pageLoaded = false;

                // With no loader running, queued loads and their renderers are dropped and the
                // loop below does nothing.
                if (!ImageLoader.running) {
                    this.tasks.clear();
                    this.renderers.clear();
                }

                // Each loader is started and its image is handed to the renderer popped alongside
                // it, so the queues stay paired only if both are filled in step.
                while (tasks.hasItems()) {
                    ImageLoader loader = (ImageLoader) tasks.pop();
                    loader.start();

                    Image img = loader.getImage();
                    ImageAction ia = (ImageAction) renderers.pop();
                    ia.setImage(img);
                    ia.applyImage();
                }
            }

        } catch (Exception e) {
            System.out.println("createForm::" + e.toString());
        }
    }

    /**
     * Checks components in cache order and returns false at the first invalid one, after filling
     * alert, moving to that component and giving alert a back key. Types are matched by exact
     * class name, so subclasses of TextField2, CheckList or TableView are not checked. If any step
     * throws, the error is printed and true is returned.
     */
    public final boolean validateFields() {
        try {
            // alert is rebuilt on every call, so its text holds only this run's message.
            alert = null;
            alert = new TextEntryPanel("WARNING");
            alert.setCanvas(canvas);

            for (int i = 0; i < items.componentCount(); i++) {
                MenuComponent component = items.getComponent(i);

                // An empty text field fails at once, whatever its input type. The field's own
                // error text, when set, is used in place of the generic message.
                if (component.getClass().getName().equals(new TextField2(). getClass().getName())) {
                    if (((TextField2)component).getText().equals("")) {
                        fieldLabel = ((TextField2)component).getLabel();

                        // A trailing colon is dropped from the label for the message, so "Name:"
                        // becomes "Name".
                        if (fieldLabel.endsWith(":")) {
                            fieldLabel = fieldLabel.substring(0, fieldLabel.length() - 1);
                        }

                        if (((TextField2)component).getError() != null) {
                            alert.appendText(( ((TextField2)component).getError() ));
                        } else {
                            alert.appendText("Please enter a valid data in " + fieldLabel + " field");
                        }

                        TextEntryPanel.navigateTo(form, (TextField2)component);
                        alert.softKeys.registerItem(canvas.backCommand, -7);

                        return false;
                    } else {
                        // 31 marks an e-mail input field
                        if (((TextField2)component).getInputType() == 31) {
                            boolean valid;
                            String email = ((TextField2)component).getText();

                            if (email.length() > 0) {
                                if (!(email.indexOf('@') != email.lastIndexOf('@')) && (email.lastIndexOf('@') != -1) && (email.lastIndexOf('.') != -1)){
                                    if (!(email.lastIndexOf('.') < email.lastIndexOf('@'))) {
                                        if (!(email.endsWith(".")) && (!(email.endsWith("_")))) {
                                            if (!(email.indexOf(" ") != -1) && (!(email.startsWith(" ")))) {
                                                if (!(email.lastIndexOf('.') == -1)) {
                                                    valid = true;
                                                } else {
                                                    valid = false;
                                                }
                                            } else {
                                                valid = false;
                                            }
                                        } else {
                                            valid = false;
                                        }
                                    } else {
                                        valid = false;
                                    }
                                } else {
                                    valid = false;
                                }
                            } else {
                                valid = false;
                            }

                            if (valid == false) {
                                // Unlike the empty-field message, this one keeps the label's
                                // trailing colon.
                                fieldLabel = ((TextField2)component).getLabel();

                                if (((TextField2)component).getError() != null) {
                                    alert.appendText(( ((TextField2)component).getError() ));
                                } else {
                                    alert.appendText("Please enter a valid email in " + fieldLabel + " field");
                                }

                                TextEntryPanel.navigateTo(form, (TextField2)component);
                                alert.softKeys.registerItem(canvas.backCommand, -7);

                                return false;
                            }
                        }
                    }
                } else if (component.getClass().getName().equals(new CheckList(). getClass().getName())) {
                    // A check list fails when isSelectionValid is false, and the fallback message
                    // quotes getMinChecked.
                    if (!((CheckList)component).isSelectionValid()) {
                        if (((CheckList)component).getError() != null) {
                            alert.appendText(( ((CheckList)component).getError() ));
                        } else {
                            alert.appendText("Please select atleast " + ((CheckList)component).getMinChecked() + " item(s) from " + ((CheckList)component).getLabel());
                        }

                        TextEntryPanel.navigateTo(form, (CheckList)component);
                        alert.softKeys.registerItem(canvas.backCommand, -7);

                        return false;
                    }
                } else if (component.getClass().getName().equals(new TableView(). getClass().getName())) {
                    // A table fails while isPageComplete is false, and the fallback message quotes
                    // getMaxSelections as the exact count.
                    if (!((TableView)component).isPageComplete()) {
                        if (((TableView)component).getError() != null) {
                            alert.appendText(( ((TableView)component).getError() ));
                        } else {
                            alert.appendText("Please Select Exactly " + ((TableView)component).getMaxSelections() + " Seats");
                        }

                        TextEntryPanel.navigateTo(form, (TableView)component);
                        alert.softKeys.registerItem(canvas.backCommand, -7);

                        return false;
                    }
                }
            }

            return true;

        } catch (Exception e) {
            System.out.println("isValid()::" + e.toString());
            return true;
        }
    }

    /**
     * Only builds summary with the given action on its soft key. Unlike the alert methods, it sets
     * no canvas state and does not repaint.
     */
    public final void showSummary(String msg, ActionItem action) {
        summary = new MessageScreen("Summary");
        summary.appendText(msg);
        summary.softKeys.registerItem(action, -7);
    }

    /**
     * Does nothing without canvas.connection. The soft key is exit when no form has been stored
     * yet (currentIndex -1) and back otherwise; then state 4 is set and the canvas repaints.
     */
    public final void showAlert(String msg) {

        if (canvas.connection != null) {
            alert = new TextEntryPanel("ALERT !");
            alert.appendText(msg);

            if (currentIndex == -1) {
                alert.softKeys.registerItem(canvas.exitCommand, -7);
            } else {
                alert.softKeys.registerItem(canvas.backCommand, -7);
            }

            canvas.setAppState((byte) 4);
            canvas.repaint();
        }
    }

    /**
     * Works like showAlert, but its single soft key runs nextAction, whatever history holds.
     */
    public final void showAlertThen(String msg, ActionItem nextAction) {
        if (canvas.connection != null) {
            alert = new TextEntryPanel("ALERT !");
            alert.appendText(msg);
            alert.softKeys.registerItem(nextAction, -7);

            canvas.setAppState((byte) 4);
            canvas.repaint();
        }
    }

    /**
     * Builds themeForm without switching the canvas state. It holds a list of themeNames with at
     * most five visible rows, 20 narrower than the screen, and a centred Select button.
     */
    public final void showThemeSelector() {
        themeForm = null;
        themeForm = new Theme("");
        themeForm.setCanvas(canvas);

        themeList = new ScrollListBox();
        themeList.setLabel("Select Theme");

        if (themeNames.length > 5) {
            themeList.setVisibleRows(5);
        } else {
            themeList.setVisibleRows(themeNames.length);
        }

        themeList.onResize(screenWidth - 20, 40);
        themeList.updateScrollArea();

        themeList.setItems(themeNames);

        ButtonItem btnSelect = new ButtonItem("Select", canvas.okCommand);
        // The bold style is set before measuring the button text, since the width comes from
        // canvas.textRenderer.stringWidth.
        Display2.setFontStyle(Font.STYLE_BOLD);
        btnSelect.onResize(canvas.textRenderer.stringWidth("Select") + 20, 20);
        // Centring example: on a screen 240 wide with a button 60 wide, the left edge is 120 - 30
        // = 90.
        btnSelect.setLeft(screenWidth / 2 - btnSelect.getWidth() / 2, 0);

        themeForm.addItem(themeList);
        themeForm.addItem(btnSelect);

        themeForm.softKeys.registerItem(canvas.backCommand, -7);
    }

    /**
     * The focused item on form must be a TableGrid, or the cast throws out of this method. Data
     * type 1 selects mask 1, and any other type selects mask 23. The form is placed at half the
     * screen height.
     */
    public final void showEditForm() {
        int mask;
        editForm = null;
        editForm = new Theme("");
        editForm.offsetY = screenHeight / 2;
        editForm.setCanvas(canvas);

        TableGrid grid = (TableGrid)form.getFocusedItem();
        int selectedValue = grid.getSelectedDataType();

        if (selectedValue == 1) {
            mask = 1;
        } else {
            mask = 23;
        }

        editField = new TextField2(25, mask);
        editField.setLabel("Edit Cell");
        editField.setSize(screenWidth - 20, 20);

        editForm.addItem(editField);
        editForm.softKeys.registerItem(canvas.okCommand, -6);
        editForm.softKeys.registerItem(canvas.backCommand, -7);
    }

    /**
     * Builds cellForm with a text field above a 5 by 10 key grid. Every table below is laid out
     * row by row, so each key code sits at the same row and column as its label. showKeyboard
     * later swaps only the grid.
     */
    public final void showCellEditor(int size, int mask) {
        cellForm = null;
        cellForm = new Theme("");
        cellForm.setMargins(5, -5);
        cellForm.offsetY = screenHeight / 2 - 20;
        cellForm.setCanvas(canvas);

        cellField = new TextField2(size, mask);
        cellField.setLabel("Edit Cell");
        cellField.setSize(screenWidth - 20, 20);

        keyboard = null;
        keyboard = new TableGrid("", 5, 10);

        // This layout is identical to mode 0 of showKeyboard. Changing one without the other makes
        // the first view differ from a later switch back to mode 0.
        String[][] cells = {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
                            {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                            {"a", "s", "d", "f", "g", "h", "j", "k", "l", ";"},
                            {"z", "x", "c", "v", "b", "n", "m", "<", ">", "?"},
                            {"cC", ".?",  "", "S", "P", "A", "C", "E",  "", "<-"}
        };

        // The five cells spelling S, P, A, C, E carry the same key code, so any of them gives the
        // same key.
        int[][] keys = {{49, 50, 51, 52, 53, 54, 55, 56, 57, 48},
                        {113, 119, 101, 114, 116, 121, 117, 105, 111, 112},
                        {97, 115, 100, 102, 103, 104, 106, 107, 108, 59},
                        {122, 120, 99, 118, 98, 110, 109, 60, 62, 63},
                        {0, 0, 0, 32, 32, 32, 32, 32, 0, -8}
        };

        int[][] colors = {{0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                          {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                          {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                          {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                          {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff}
        };

        boolean[][] enabled = {{true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true}
        };

        // Column widths, checks, titles and row titles stay at their zero or null defaults.
        int[] colWidths = new int[10];
        boolean[][] checks = new boolean[5][10];
        String[][] align = {{"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"}
        };

        String[] colTitles = new String[10];
        String[][] labels = new String[5][10];
        String[] rowTitles = new String[5];

        // After filling, selection mode is set to NONE and the first cell is selected, so key
        // focus starts at the top left.
        keyboard.fillCells(labels, cells, colWidths, checks, colors, enabled, align, colTitles, rowTitles, 0, keys);
        keyboard.setSelectionMode("NONE");
        keyboard.setVisibleRows(5);
        keyboard.selectFirstCell();

        cellForm.addItem(cellField);
        cellForm.addItem(keyboard);
        cellForm.columns = 1;
        cellForm.softKeys.registerItem(canvas.okCommand, -6);
        cellForm.softKeys.registerItem(canvas.backCommand, -7);
    }

    /**
     * Needs the cellForm built by showCellEditor. The old grid is found by its class and removed,
     * and the new one is added at the end, so it stays below the text field. mode must be 0, 1 or
     * 2; any other value leaves cells, keys and colors null when they reach fillCells.
     */
    public final void showKeyboard(int mode) {
        keyboard = null;
        keyboard = new TableGrid("", 5, 10);

        String[][] cells = null;
        int[][] keys = null;
        int[][] colors = null;
        boolean[][] enabled = {{true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true},
                               {true, true, true, true, true, true, true, true, true, true}
        };

        int[] colWidths = new int[10];
        boolean[][] checks = new boolean[5][10];
        String[][] align = {{"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"},
                            {"CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER", "CENTER"}
        };

        String[] colTitles = new String[10];
        String[][] labels = new String[5][10];
        String[] rowTitles = new String[5];

        // 0: lower case, 1: upper case, 2: symbols
        switch (mode) {
            // In every mode, cells with no character and the mode-change labels ("cC", "Cc", ".?",
            // "ab") carry key code 0.
            case 0:
                cells = new String[][] {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
                                        {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                                        {"a", "s", "d", "f", "g", "h", "j", "k", "l", ";"},
                                        {"z", "x", "c", "v", "b", "n", "m", "<", ">", "?"},
                                        {"cC", ".?",  "", "S", "P", "A", "C", "E",  "", "<-"}
                };

                keys = new int[][] {{49, 50, 51, 52, 53, 54, 55, 56, 57, 48},
                                    {113, 119, 101, 114, 116, 121, 117, 105, 111, 112},
                                    {97, 115, 100, 102, 103, 104, 106, 107, 108, 59},
                                    {122, 120, 99, 118, 98, 110, 109, 60, 62, 63},
                                    {0, 0, 0, 32, 32, 32, 32, 32, 0, -8}
                };
                colors = new int[][] {{0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff}
                };

                break;

            case 1:
                cells = new String[][] {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
                                        {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"},
                                        {"A", "S", "D", "F", "G", "H", "J", "K", "L", ";"},
                                        {"Z", "X", "C", "V", "B", "N", "M", "<", ">", "?"},
                                        {"Cc", ".?",  "", "S", "P", "A", "C", "E",  "", "<-"}
                };

                keys = new int[][] {{49, 50, 51, 52, 53, 54, 55, 56, 57, 48},
                                    {81, 87, 69, 82, 84, 89, 85, 73, 79, 80},
                                    {65, 83, 68, 70, 71, 72, 74, 75, 76, 59},
                                    {90, 88, 67, 86, 66, 78, 77, 60, 62, 63},
                                    {0, 0, 0, 32, 32, 32, 32, 32, 0, -8}
                };

                // Mode 1 is the only layout that tints a key: the first cell of the bottom row,
                // which holds "Cc".
                colors = new int[][] {{0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xe2dfbe, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff}
                };

                break;

            case 2:
                cells = new String[][] {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
                                        {"!", "@", "#", "$", "%", "^", "&", "*", "(", ")"},
                                        {"_", "-", "=", "+", "\\", "/", "\"", ":", "'", ";"},
                                        {"<", ">", "?", "|", ",", ".", "", "", "", ""},
                                        {"", "ab", "", "S", "P", "A", "C", "E",  "", "<-"}
                };

                keys = new int[][] {{49, 50, 51, 52, 53, 54, 55, 56, 57, 48},
                                    {33, 64, 35, 36, 37, 94, 38, 42, 40, 41},
                                    {95, 45, 61, 43, 92, 47, 34, 58, 39, 59},
                                    {60, 62, 63, 124, 44, 46, 0, 0,  0,  0},
                                    {0, 0, 0, 32, 32, 32, 32, 32, 0, -8}
                };

                colors = new int[][] {{0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff},
                                      {0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff}
                };

                break;
        }

        keyboard.fillCells(labels, cells, colWidths, checks, colors, enabled, align, colTitles, rowTitles, 0, keys);
        keyboard.setSelectionMode("NONE");
        keyboard.setVisibleRows(5);
        keyboard.selectFirstCell();

        cellForm.removeItem(cellForm.indexOfSameClass(keyboard));
        cellForm.addItem(keyboard);
        cellForm.columns = 1;
    }

    /**
     * Dates are ints in yyyymmdd form, e.g. 20240315 gives year 2024, month 3, day 15. Anything
     * shorter than six digits throws during parsing. Mode 0 adds the year, month and Go controls;
     * any other value shows only the calendar and Set.
     */
    public final void showCalendar(int calendarId, int fromDate, int toDate, int calendarMode) {
        // The target id is stored as given. The month list is filled before yearList is rebuilt,
        // so populateMonths sees yearList as null on the first call (selected year 0) or as the
        // list from the previous call.
        calendarTarget = calendarId;
        calendarForm = null;
        calendarForm = new Theme("Calendar");
        calendarForm.setSpacing(10);
        calendarForm.setTopOffset(5);
        calendarForm.setMargins(10, 5);
        calendarForm.setCanvas(canvas);

        monthList = new DropDownBox(3);
        monthList.setSize((screenWidth / 3) - 15, 18);

        // Dates come as yyyymmdd
        String s = "" + fromDate;
        // For 20231105 this gives year 2023, month 11 and day 5; the day takes every digit after
        // the sixth.
        fromYear = Integer.parseInt(s.substring(0, 4));
        fromMonth = Integer.parseInt(s.substring(4, 6));
        fromDay = Integer.parseInt(s.substring(6, s.length()));

        System.out.println("fromYear ::" + fromYear + " fromMonth ::" + fromMonth + " fromDay ::" + fromDay);

        s = "" + toDate;
        toYear = Integer.parseInt(s.substring(0, 4));
        toMonth = Integer.parseInt(s.substring(4, 6));
        toDay = Integer.parseInt(s.substring(6, s.length()));

        System.out.println("toYear ::" + toYear + " toMonth ::" + toMonth + " toDay ::" + toDay);

        populateMonths(fromMonth, toMonth);

        yearList = new DropDownBox(5, 1);
        yearList.setLabel("Go to :");
        yearList.setSize((screenWidth / 3) - 15, 18);

        // Lists the years from fromYear to toYear inclusive, so 2023 to 2025 gives three entries.
        // A toYear below fromYear makes the array size negative, which throws out of this method.
        int diff = toYear - fromYear;
        yearNames = new String[diff + 1];

        for (int i = 0; i <= diff; i++) {
            yearNames[i] = "" + (fromYear + i);
        }

        yearList.setItems(yearNames);
        // At most three years show at once; a range with one year shows one row.
        yearList.setVisibleCount(yearNames.length < 3 ? yearNames.length : 3);

        // canvas.currentYear starts at the first year of the range.
        canvas.currentYear = fromYear;

        ButtonItem btnGo = new ButtonItem("Go", canvas.goCommand);
        // Each button's width is its text width plus 20. Go sits 20 from the right edge, and Set
        // is centred.
        btnGo.onResize(canvas.textRenderer.stringWidth("Go") + 20, 20);
        btnGo.setLeft(screenWidth - btnGo.getWidth() - 20, 0);

        ButtonItem btnSet = new ButtonItem("Set", canvas.setCommand);
        btnSet.onResize(canvas.textRenderer.stringWidth("Set") + 20, 20);
        btnSet.setLeft((screenWidth / 2) - (btnSet.getWidth() / 2), 0);

        // The view is built around today's date and then limited to the given range.
        calendar = new CalendarView(new Date());
        calendar.setRange(fromDate, toDate);
        yearList.setEditable(true);
        monthList.setEditable(true);
        calendarForm.addItem(calendar);

        // Only mode 0 gets the year and month lists and the Go button. Set and the soft keys are
        // added in every mode.
        if (calendarMode == 0) {
            calendarForm.addItem(yearList);
            calendarForm.addItem(monthList);
            calendarForm.addItem(btnGo);
        }

        calendarForm.addItem(btnSet);
        calendarForm.softKeys.registerItem(canvas.backCommand, -7);
        calendarForm.softKeys.registerItem(canvas.selectCommand, -6);
        calendarForm.softKeys.registerItem(canvas.exitCommand, -6);

        // State 13 is set here without a repaint, unlike in showAlert.
        canvas.setAppState((byte) 13);
    }

    /**
     * Fills monthList for one year of the range, using the fromYear and toYear fields with the
     * month arguments. Within a single year it lists fromMonth to toMonth; when the selected year
     * is toYear it lists January to toMonth; for any other year it lists fromMonth to December.
     * Each listed month is also stored as an attribute keyed by its two-digit number.
     */
    public final void populateMonths(int fromMonth, int toMonth) {
        int selectedYear = 0;
        String[] monthNames = null;
        String[] firstYearMonths = null;
        String[] sameYearMonths = null;
        String[] lastYearMonths = null;

        if (yearList != null) {
            // The selected year comes from yearList's current entry. With no list it stays 0,
            // which never equals toYear, so a multi-year range then lists the first year's months.
            selectedYear = Integer.parseInt(yearList.getItemText(yearList.getSelectedIndex()));
        }

        if (fromYear == toYear) {
            if (fromMonth == toMonth) {
                // Example: months 3 to 5 in one year give three entries, Mar, Apr and May, with
                // attributes "03" to "05". A toMonth below fromMonth makes the size negative and
                // throws.
                sameYearMonths = new String[toMonth - fromMonth + 1];
            } else {
                sameYearMonths = new String[toMonth - fromMonth + 1];
            }

            for (int i = 0; i < sameYearMonths.length; i++) {
                sameYearMonths[i] = this.monthNames[fromMonth - 1 + i];
                monthList.putAttribute("" + this.monthNumbers[fromMonth - 1 + i], this.monthNames[fromMonth - 1 + i]);
            }

            monthNames = sameYearMonths;
        } else if (toYear == selectedYear) {
            // For toMonth 4 this gives Jan through Apr.
            lastYearMonths = new String[toMonth];

            for (int i = 0; i < lastYearMonths.length; i++) {
                lastYearMonths[i] = this.monthNames[i];
                monthList.putAttribute("" + this.monthNumbers[i], this.monthNames[i]);
            }

            monthNames = lastYearMonths;
        } else {
            // For fromMonth 10 this gives 12 - 10 + 1 = 3 entries, Oct to Dec.
            firstYearMonths = new String[12 - fromMonth + 1];

            for (int i = 0; i < firstYearMonths.length; i++) {
                firstYearMonths[i] = this.monthNames[fromMonth - 1 + i];
                monthList.putAttribute("" + this.monthNumbers[fromMonth - 1 + i], this.monthNames[fromMonth - 1 + i]);
            }

            monthNames = firstYearMonths;
        }

        monthList.setItems(monthNames);
        // The list is reset after its items change, and at most three rows show.
        monthList.reset();
        monthList.setVisibleCount(monthNames.length < 3 ? monthNames.length : 3);
    }

    /**
     * Clears the seat and cell data: empty Vectors and lookup table, zero seats per row, and null
     * label and value grids.
     */
    public final void initCollections() {
        seatAreas = new Vector();
        seatRows = new Vector();
        seats = new Vector();
        seatsPerRow = 0;
        cellLabels = null;
        cellValues = null;
        lookup = new Hashtable();
    }
}
