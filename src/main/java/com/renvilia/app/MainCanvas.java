/*
 * Central canvas that runs the app as a state machine keyed on the static byte appState.
 * handleState builds the screen for a state, paint and the key and pointer handlers route to the
 * sub-screen of the current state, and updateState is polled by the midlet's worker thread. fetch
 * turns the current form into a request: makeUrl puts GET fields into the query and moves POST
 * fields into the hidden table, which buildHiddenXml then serialises. handleState reparses cached
 * page bytes from pageBodies into the shared FormScreen. openMainScreen must run before any
 * handler, because it creates the parser, form and log screens.
 */
package com.renvilia.app;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionItem;
import unnamed.BaseCanvas;
import unnamed.Display2;
import unnamed.ImageLoader;
import unnamed.LogView;
import unnamed.MenuComponent;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.NetworkConnector;
import unnamed.PageParser;
import unnamed.Palette;
import unnamed.SeatMapLoader;
import unnamed.Theme;
import unnamed.Theme2;
import unnamed.TextEntryPanel;

public final class MainCanvas extends BaseCanvas {
    private customMid midlet = null;
    private MainCanvas holder = null;
    MenuScreen menuScreen = null;
    LoadingCanvas networkScreen = null;
    public NetworkConnector connection = null;
    public Display2 textRenderer;
    public FormScreen formScreen;
    public SeatMapLoader seatMapLoader = null;
    private PageParser pageParser = null;
    /**
     * Shared current state. Going by the handlers: 1 is the main menu, 2 and 6 a form page, 3 the
     * network screen, 4 an alert, 7 and 8 a summary, 9 the theme selector, 10 the edit overlay, 11
     * the cell overlay, 12 the log and 13 the calendar. For 5 and unlisted values, paint draws
     * only the background and header.
     */
    public static byte appState = 0;
    /**
     * Only setAppState updates this, so code that assigns appState directly, as fetch does, leaves
     * it unchanged.
     */
    private byte previousState = 0;
    private static byte idleState = 0;
    private static byte menuState = 1;
    private Image background = null;
    private Image topBar = null;
    public Image selectorImage;
    public Image rolloverSelectorImage;
    private Image topStrip;
    private int menuIndex;
    /**
     * Raw page bodies. In state 1, handleState reparses the entry at formScreen.currentIndex
     * whenever that index is not negative.
     */
    public Vector pageBodies = new Vector();
    public boolean pageLoaded = false;
    public String baseUrl = "http://www.northwind.example/MobileApp/Application.aspx?app_id=0&page_id=0";
    /**
     * When false, fetch sends the request even if the form's fields fail validation.
     */
    public static boolean validateForm = true;
    /**
     * Session values appended to every query that makeUrl builds. A focused menu item can replace
     * appId.
     */
    public static String pageId = "0";
    public static String appId = "0";
    public static String sessionId = "0";
    /**
     * TransactionId is added to the query only when this is neither null nor "0".
     */
    public static String transactionId = "0";
    public static String pendingPlugin = "";
    public int contentLength = 0;
    public int bytesRead = 0;
    /**
     * Set when navigating back. While it is set, fetch skips validation and makeUrl skips
     * menu-item link substitution, appends the BACK command's parameter and then clears the flag.
     */
    public boolean backRequested = false;
    /**
     * A non-zero value hides the header image in paint. makeUrl resets it to 0 each time it
     * finishes building a URL.
     */
    public int seatMapPage = 0;
    public ActionItem clearCommand = new ClearCommand(this, "CLEAR");
    public ActionItem backCommand = new BackCommand(this, "BACK");
    public ActionItem exitCommand = new GarbageCollectCommand(this, "EXIT");
    ActionItem selectCommand;
    Palette[] palettes;
    ActionItem okCommand;
    private ActionItem confirmCommand;
    ActionItem goCommand;
    ActionItem setCommand;
    private ActionItem themeCommand;
    ActionItem aboutCommand;
    ActionItem helpCommand;
    /**
     * Starts as the clock's year, then holds the last year seen in the year list, so updateState
     * rebuilds the months only when that selection changes.
     */
    protected int currentYear;
    /**
     * Stays 0 until state 10 has drawn its overlay and band; after that, paint draws only the edit
     * form. Nothing in this class resets it.
     */
    int overlayDrawn;
    public LogView logScreen;
    private Theme logForm;

    public MainCanvas(customMid midlet) {
        new ResetStateCommand(this, "CANCEL");
        this.selectCommand = new SelectCommand(this, "SELECT");
        new ResetCommand(this, "MENU");
        this.palettes = new Palette[]{new Palette(), new Theme2()};
        this.okCommand = new SelectCommand(this, "OK");
        new IdleCommand(this, "");
        new BlankCommand(this, "");
        new NoOpCommand(this, "");
        this.confirmCommand = new StateFourCommand(this, "OK");
        new ScrollListCommand(this, "DELETE");
        new ReturnToMainCommand(this, "Main Menu");
        this.goCommand = new DateSelectCommand(this, "Go");
        this.setCommand = new ApplyCommand(this, "Set");
        this.themeCommand = new RetryCommand(this, "THEME");
        this.aboutCommand = new StateEightCommand(this, "ABOUT");
        this.helpCommand = new StateSevenCommand(this, "HELP");
        Calendar calendar = Calendar.getInstance();
        this.currentYear = calendar.get(Calendar.YEAR);
        this.overlayDrawn = 0;
        this.logScreen = null;
        this.logForm = null;
        // An exception is only logged. textRenderer or the images stay unset if the failure
        // happens before they are assigned.
        try {
            this.midlet = midlet;
            this.textRenderer = new Display2();
            loadImages();
        } catch (Exception e) {
            System.out.println(e.toString());
            System.out.println("error Holder Constructor ::" + e);
        }
    }

    /**
     * Completes setup after construction. The parser and form screen are created only if absent,
     * while the log view and its form are rebuilt on every call. The form screen must exist before
     * the fetch below, because fetch reads its fields and items.
     */
    public final void openMainScreen() {
        this.textRenderer.initialize();
        if (this.pageParser == null) {
            this.pageParser = new PageParser();
        }
        if (this.formScreen == null) {
            this.formScreen = new FormScreen(this);
        }
        this.logScreen = new LogView();
        this.logForm = new Theme("");
        this.logForm.setTopOffset(15);
        this.logForm.setMargins(8, 5);
        this.logForm.setCanvas(null);
        this.logForm.addItem(this.logScreen);
        this.logForm.softKeys.registerItem(new RestorePreviousCommand(this, "BACK"), -7);
        this.logForm.softKeys.registerItem(new ClearLogCommand(this, "Clear"), -6);
        LogView.log("Test Log\n");
        fetch("http://northwind.example/TicketMobileApp/Application.aspx");
        this.midlet.setScreen(this);
    }

    /**
     * Each image is loaded only while still null, so repeated calls reuse what is already loaded.
     * One try covers all three, so a failure on one skips the loads after it; paint checks
     * background and top bar for null before drawing them.
     */
    private void loadImages() {
        try {
            if (this.background == null) {
                this.background = Image.createImage("/bg.png");
            }
            if (this.topBar == null) {
                this.topBar = Image.createImage("/top.png");
            }
            if (this.topStrip == null) {
                this.topStrip = Image.createImage("/top_strip.png");
            }
        } catch (Exception e) {
            System.out.println("Error in loadImages: " + e + " appState= " + appState);
        }
    }

    /**
     * Releases both selector images by clearing their references; the background and header images
     * are kept.
     */
    public final void unloadImages() {
        try {
            if (this.selectorImage != null) {
                this.selectorImage = null;
            }
            if (this.rolloverSelectorImage != null) {
                this.rolloverSelectorImage = null;
            }
        } catch (Exception e) {
            System.out.println("Error in unloadImages: " + e + " appState= " + appState);
        }
    }

    /**
     * Both branches select form state 2. Only when no page is current (negative index) does
     * handleState run, and in state 2 it clears history, rebuilds the main menu and moves to state
     * 1.
     */
    public final void navigateBack() {
        if (this.formScreen.currentIndex >= 0) {
            setAppState((byte) 2);
        } else {
            setAppState((byte) 2);
            handleState();
        }
        System.gc();
    }

    /**
     * Builds the request URL from the base URL, a ? or & separator, the session parameters and
     * each GET field of the form, then trims the trailing &. POST fields are not put in the URL
     * but stored as hidden fields for buildHiddenXml. Example: path p, appId 3, pageId, sessionId
     * and transactionId 0, and one GET field q with value x give
     * p?app_id=3&page_id=0&Session_id=0&q=x. Any exception yields an empty string.
     */
    private String makeUrl(String url) {
        String result = "";
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // On a forward request from a menu page, a focused item of exactly class MenuItem
            // overrides the target URL and appId with its own values, and ImageLoader.running is
            // cleared.
            if (this.formScreen.hasMenuItems && !this.backRequested) {
                // The focused item's index in the form is used to fetch from items, so both must
                // list components in the same order.
                int selectedIndex = this.formScreen.form.indexOf(this.formScreen.form.getFocusedItem());
                if (this.formScreen.form.getFocusedItem().getClass().getName().equals(new MenuItem().getClass().getName())) {
                    MenuItem menuItem = (MenuItem) this.formScreen.items.getComponent(selectedIndex);
                    appId = menuItem.getAppId();
                    url = menuItem.getLinkUrl();
                    ImageLoader.running = false;
                }
            }
            // A URL that already has a query gets &, so the session parameters extend it instead
            // of starting a second query.
            if (url.indexOf("?") == -1) {
                stringBuffer.append(url + "?");
            } else {
                stringBuffer.append(url + "&");
            }
            if (transactionId == null || transactionId.equals("0")) {
                stringBuffer.append("app_id=" + appId + "&page_id=" + pageId + "&Session_id=" + sessionId + "&");
            } else {
                stringBuffer.append("app_id=" + appId + "&page_id=" + pageId + "&Session_id=" + sessionId + "&TransactionId=" + transactionId + "&");
            }
            for (int i = 0; i < this.formScreen.items.componentCount(); i++) {
                MenuComponent component = this.formScreen.items.getComponent(i);
                // Components with an empty parameter name contribute nothing to the request.
                if (!component.getParamName().equals("")) {
                    if (component.getMethod().equals("GET")) {
                        stringBuffer.append(component.getParamName());
                        stringBuffer.append("=");
                        String value = component.getValue();
                        // When getAttribute returns something for the current value, that is sent
                        // in place of the raw value; either way the value is URL-encoded.
                        if (component.getAttribute(value) != null) {
                            stringBuffer.append(NetworkConnector.urlEncode((String) component.getAttribute(value)) + "&");
                        } else {
                            stringBuffer.append(NetworkConnector.urlEncode(value) + "&");
                        }
                    } else if (component.getMethod().equals("POST")) {
                        String paramName = component.getParamName();
                        String value = component.getValue();
                        String mappedValue = null;
                        if (component.getAttribute(value) != null) {
                            mappedValue = (String) component.getAttribute(value);
                        }
                        // POST values go into the hidden table, so makeUrl must run before
                        // buildHiddenXml for them to be sent.
                        this.formScreen.items.putHidden(paramName, mappedValue != null ? mappedValue : value);
                    }
                }
            }
            // The session block always ends in &, so the buffer is never empty at this check.
            if (stringBuffer.charAt(stringBuffer.length() - 1) == '&') {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            // A back request appends each BACK-titled command (matched case-insensitively) that
            // carries a parameter. The trailing & has already been removed, hence the leading &
            // here.
            if (this.backRequested) {
                this.backRequested = false;
                for (int i = 0; i < this.formScreen.items.commandCount(); i++) {
                    ActionItem command = this.formScreen.items.getCommand(i);
                    if (command.title.toUpperCase().equals("BACK") && !command.getParamName().equals("")) {
                        stringBuffer.append("&");
                        stringBuffer.append(NetworkConnector.urlEncode(command.getParamName()));
                        stringBuffer.append("=");
                        stringBuffer.append(NetworkConnector.urlEncode(command.getValue()));
                    }
                }
            }
            this.seatMapPage = 0;
            result = stringBuffer.toString();
        } catch (Exception e) {
            System.out.println("makeUrl()::" + e.toString());
        }
        return result;
    }

    /**
     * Serialises the hidden fields as an XML block of Data elements. An Operator entry comes
     * first, taken from the operator application property or from a fixed default when that
     * property is missing or empty. Keys and values are escaped, and entries follow the
     * Hashtable's enumeration order, which is not defined. Example: a hidden field seat=A&B yields
     * <Data key="seat" value="A&amp;B"/> after the Operator entry. Returns an empty string on any
     * exception.
     */
    public final String buildHiddenXml() {
        try {
            Hashtable hiddenFields = this.formScreen.items.getHiddenFields();
            StringBuffer stringBuffer = new StringBuffer("<Hidden>");
            boolean hasOperator = false;
            String operator = this.midlet.getAppProperty("Renvilia_Operator");
            if (operator != null && !operator.equals("")) {
                hasOperator = true;
            }
            if (hasOperator) {
                stringBuffer.append("<Data key=\"Operator\" value=\"" + operator + "\"/>");
            } else {
                stringBuffer.append("<Data key=\"Operator\" value=\"NORTHWIND\"/>");
            }
            if (hiddenFields.size() > 0) {
                Enumeration keys = hiddenFields.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    stringBuffer.append("<Data key=\"" + escapeXml(key) + "\" value=\"" + escapeXml((String) hiddenFields.get(key)) + "\"/>");
                }
            }
            stringBuffer.append("</Hidden>");
            return stringBuffer.toString();
        } catch (Exception ex) {
            System.out.println("mkHidden()::" + ex.toString());
            return "";
        }
    }

    // Escapes a value for use inside an XML attribute.
    private static String escapeXml(String value) {
        // Null passes through as null. Only &, <, > and the double quote are replaced; for
        // example, a<b becomes a&lt;b.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '&') {
                escaped.append("&amp;");
            } else if (ch == '<') {
                escaped.append("&lt;");
            } else if (ch == '>') {
                escaped.append("&gt;");
            } else if (ch == '"') {
                escaped.append("&quot;");
            } else {
                escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * Sends a request for the current form. Unless going back or with validation disabled, invalid
     * fields switch straight to alert state 4 and nothing is sent. makeUrl must precede
     * buildHiddenXml because it fills the hidden table with POST fields. Each call creates a fresh
     * NetworkConnector and starts a DataStoreThread before the fetch begins.
     */
    public final void fetch(String url) {
        try {
            if (!this.backRequested && !this.formScreen.validateFields() && validateForm) {
                this.backRequested = false;
                appState = 4;
                repaint();
                return;
            }
            String requestUrl = makeUrl(url);
            String hiddenXml = buildHiddenXml();
            this.connection = new NetworkConnector(this);
            new DataStoreThread(this).start();
            this.connection.fetch(requestUrl, hiddenXml);
        } catch (Exception e) {
            System.out.println("fetch()::" + e.toString());
        }
    }

    /**
     * Builds or refreshes the screen for the current state, so callers set the state first, as
     * RetryCommand and navigateBack do. States 5, 6 and unlisted values do nothing.
     */
    public final void handleState() {
        switch (appState) {
            case 1:
                if (this.formScreen == null) {
                    this.formScreen = new FormScreen(this);
                }
                // With no page selected, the start page is requested with an empty hidden block.
                // Otherwise the cached bytes at currentIndex are reparsed into the form and the
                // state moves to 2. In both cases the menu screen is then discarded.
                if (this.formScreen.currentIndex < 0) {
                    this.connection = new NetworkConnector(this);
                    new DataLoadThread(this).start();
                    this.connection.fetch(this.baseUrl, "<Hidden></Hidden>");
                } else {
                    this.pageLoaded = true;
                    byte[] pageBytes = (byte[]) this.pageBodies.elementAt(this.formScreen.currentIndex);
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(pageBytes);
                    this.pageParser.parsePage(byteArrayInputStream, this.formScreen);
                    setAppState((byte) 2);
                    repaint();
                }
                if (this.menuScreen != null) {
                    this.menuScreen = null;
                    return;
                }
                return;
            case 2:
                if (this.menuScreen == null) {
                    this.menuScreen = new MenuScreen();
                }
                // Entering the menu resets form navigation to index -1 with an empty history, so a
                // later state 1 fetches the start page again.
                this.formScreen.currentIndex = -1;
                this.formScreen.history.removeAllElements();
                this.menuIndex = 0;
                addToMenu();
                this.menuScreen.softKeys.registerItem(this.selectCommand, -6);
                this.menuScreen.softKeys.registerItem(this.themeCommand, -6);
                this.menuScreen.softKeys.registerItem(this.selectCommand, -5);
                this.menuScreen.softKeys.registerItem(this.exitCommand, -7);
                // The menu is then shown through state 1, which paint and the input handlers route
                // to menuScreen.
                setAppState((byte) 1);
                return;
            case 3:
                this.networkScreen = new LoadingCanvas("Network", this);
                this.networkScreen.show(1);
                return;
            case 4:
                if (this.formScreen == null) {
                    this.formScreen = new FormScreen(this);
                }
                // The alert is rebuilt on every entry, with the confirm command on soft key -6.
                this.formScreen.alert = new TextEntryPanel("ALERT !!");
                this.formScreen.alert.appendText("Not Available");
                this.formScreen.alert.softKeys.registerItem(this.confirmCommand, -6);
                return;
            case 5:
            default:
                return;
            case 6:
                return;
            case 7:
                if (this.formScreen == null) {
                    this.formScreen = new FormScreen(this);
                }
                this.formScreen.showSummary("For More details log on to www.northwind.example", this.backCommand);
                repaint();
                return;
            case 8:
                if (this.formScreen == null) {
                    this.formScreen = new FormScreen(this);
                }
                this.formScreen.showSummary("For More details log on to www.northwind.example", this.backCommand);
                repaint();
                return;
            case 9:
                if (this.formScreen == null) {
                    this.formScreen = new FormScreen(this);
                }
                this.formScreen.showThemeSelector();
                repaint();
                return;
        }
    }

    /**
     * Records the outgoing state for getPreviousState. Calling this twice with the same value
     * makes the previous state equal the current one.
     */
    public final void setAppState(byte state) {
        this.previousState = appState;
        appState = state;
    }

    public final byte getPreviousState() {
        return this.previousState;
    }

    /**
     * Polled by the midlet's worker loop roughly every 200 ms. States 2 and 4 repaint, state 3
     * also runs gc, and state 13 keeps the month list in step with the selected year.
     */
    public final void updateState() {
        try {
            switch (appState) {
                case 0:
                default:
                    return;
                case 2:
                case 4:
                    repaint();
                    return;
                case 3:
                    System.gc();
                    repaint();
                    return;
                case 13:
                    // Months offered: the start year gives fromMonth to toMonth, the end year 1 to
                    // toMonth, and any other year 1 to 12. For example, toMonth 6 in the end year
                    // lists 1 to 6. A missing or non-numeric year throws and is logged by the
                    // catch below.
                    int selectedYear = Integer.parseInt(this.formScreen.yearList.getItemText(this.formScreen.yearList.getSelectedIndex()));
                    if (this.currentYear != selectedYear) {
                        this.formScreen.monthList.clearItems();
                        this.formScreen.monthList.reset();
                        if (this.formScreen.fromYear == selectedYear) {
                            this.formScreen.populateMonths(this.formScreen.fromMonth, this.formScreen.toMonth);
                        } else if (this.formScreen.toYear == selectedYear) {
                            this.formScreen.populateMonths(1, this.formScreen.toMonth);
                        } else {
                            this.formScreen.populateMonths(1, 12);
                        }
                    }
                    this.currentYear = selectedYear;
                    return;
            }
        } catch (Exception e) {
            System.out.println("error in run_thread: " + e + " at appState = " + appState);
        }
    }

    /**
     * Builds an image with alpha enabled, every pixel set to one ARGB value, covering the screen
     * above the soft-key bar so the soft keys stay visible. A new image is made on each call, and
     * null is returned on failure.
     */
    private Image createOverlayImage() {
        Image image = null;
        try {
            Image screenImage = Image.createImage(screenWidth, screenHeight - this.formScreen.form.softKeys.getHeight());
            int width = screenImage.getWidth();
            int height = screenImage.getHeight();
            int[] pixels = new int[width * height];
            for (int i = 0; i < width * height; i++) {
                // semi-transparent black
                pixels[i] = 1996488704;
            }
            image = Image.createRGBImage(pixels, width, height, true);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return image;
    }

    /**
     * Draws the shared frame, then the sub-screen of the current state. States 10, 11 and 13 skip
     * the full-screen fill, and state 3 skips background and header. An exception while drawing a
     * state is logged rather than propagated.
     */
    public final void paint(Graphics graphics) {
        if (appState != 10 && appState != 11 && appState != 13) {
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        if (appState != 3) {
            if (this.background != null) {
                graphics.drawImage(this.background, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            // The header is drawn only when seatMapPage is 0. It is the top strip once the strip
            // has loaded and appId is not "0"; otherwise it is the top bar.
            if (this.seatMapPage == 0) {
                if (this.topStrip == null || appId.equals("0")) {
                    if (this.topBar != null) {
                        graphics.drawImage(this.topBar, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
                    }
                } else {
                    graphics.drawImage(this.topStrip, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
                }
            }
        }
        try {
            switch (appState) {
                case 1:
                    if (this.menuScreen != null) {
                        this.menuScreen.paint(graphics);
                        return;
                    }
                    return;
                case 2:
                case 6:
                    // With an empty history there is no page to draw; otherwise the page at
                    // currentIndex is drawn.
                    if (this.formScreen == null || this.formScreen.history.isEmpty()) {
                        return;
                    }
                    ((Theme) this.formScreen.history.elementAt(this.formScreen.currentIndex)).paint(graphics);
                    return;
                case 3:
                    if (this.networkScreen != null) {
                        this.networkScreen.paint(graphics);
                        return;
                    }
                    return;
                case 4:
                    if (this.formScreen != null) {
                        this.formScreen.alert.paint(graphics);
                        return;
                    }
                    return;
                case 5:
                default:
                    return;
                case 7:
                    this.formScreen.summary.paint(graphics);
                    return;
                case 8:
                    this.formScreen.summary.paint(graphics);
                    return;
                case 9:
                    this.formScreen.themeForm.paint(graphics);
                    return;
                case 10:
                    // The overlay and band are drawn only on the first paint of state 10, and
                    // later frames redraw just the edit form. For a screenHeight of 320 the band
                    // spans y 140 to 199, and its border starts at y 139 with height 61.
                    if (this.overlayDrawn == 0) {
                        graphics.drawImage(createOverlayImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
                        this.overlayDrawn = 1;
                        graphics.setColor(16777215);
                        graphics.fillRect(0, (screenHeight / 2) - 20, screenWidth, 60);
                        graphics.setColor(0);
                        graphics.drawRect(0, (screenHeight / 2) - 21, screenWidth, 61);
                    }
                    this.formScreen.editForm.paint(graphics);
                    return;
                case 11:
                    graphics.drawImage(createOverlayImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(16777215);
                    // The band starts 20 pixels above the cell form's header height and is as tall
                    // as the screen minus the soft-key bar. Unlike state 10, it is redrawn on
                    // every paint.
                    graphics.fillRect(0, this.formScreen.cellForm.headerHeight - 20, screenWidth, screenHeight - this.formScreen.form.softKeys.getHeight());
                    graphics.setColor(0);
                    graphics.drawRect(0, this.formScreen.cellForm.headerHeight - 21, screenWidth, screenHeight - this.formScreen.form.softKeys.getHeight());
                    this.formScreen.cellForm.paint(graphics);
                    return;
                case 12:
                    if (this.logForm != null) {
                        this.logForm.paint(graphics);
                        return;
                    }
                    return;
                case 13:
                    graphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.topStrip, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
                    this.formScreen.calendarForm.paint(graphics);
                    return;
            }
        } catch (Exception e) {
            System.out.println("paint()::" + e.toString());
        }
    }

    /**
     * Pushes the new size into every holder of screen dimensions, then rebuilds the layout for the
     * current state. States 2 and 13 reparse the connection's last data and return to state 2,
     * which takes state 13 out of the calendar; if there is no data, nothing is reparsed. State 4
     * revalidates, 7 and 8 rebuild the summary, and 10 rebuilds the edit form.
     */
    protected final void sizeChanged(int width, int height) {
        this.formScreen.screenWidth = width;
        MenuComponent.screenWidth = width;
        screenWidth = width;
        Theme.screenWidth = width;
        this.formScreen.screenHeight = height;
        MenuComponent.screenHeight = height;
        screenHeight = height;
        Theme.screenHeight = height;
        switch (appState) {
            case 2:
            case 13:
                byte[] pageBytes = this.connection.getData();
                if (pageBytes != null) {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(pageBytes);
                    this.pageParser.parsePage(byteArrayInputStream, this.formScreen);
                    setAppState((byte) 2);
                    repaint();
                    return;
                }
                return;
            case 3:
                return;
            case 4:
                this.formScreen.validateFields();
                return;
            case 7:
                this.formScreen.showSummary("For More details log on to www.northwind.example", this.backCommand);
                repaint();
                return;
            case 8:
                this.formScreen.showSummary("For More details log on to www.northwind.example", this.backCommand);
                repaint();
                return;
            case 9:
                return;
            case 10:
                this.formScreen.showEditForm();
                return;
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Routes a key to the sub-screen of the current state. State 11 and unlisted states ignore
     * keys, and a repaint follows only in states 1, 2, 4, 6, 12 and 13.
     */
    public final void keyPressed(int keyCode) {
        switch (appState) {
            case 1:
                if (this.menuScreen != null) {
                    this.menuScreen.keyPressed(keyCode);
                }
                repaint();
                return;
            case 2:
            case 6:
                if (this.formScreen != null) {
                    this.formScreen.form.keyPressed(keyCode);
                    repaint();
                    return;
                }
                return;
            case 3:
                if (this.networkScreen != null) {
                    this.networkScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 4:
                if (this.formScreen != null) {
                    this.formScreen.alert.keyPressed(keyCode);
                    repaint();
                    return;
                }
                return;
            case 5:
            case 11:
            default:
                return;
            case 7:
                this.formScreen.summary.keyPressed(keyCode);
                return;
            case 8:
                this.formScreen.summary.keyPressed(keyCode);
                return;
            case 9:
                this.formScreen.themeForm.keyPressed(keyCode);
                return;
            case 10:
                this.formScreen.editForm.keyPressed(keyCode);
                return;
            case 12:
                this.logForm.keyPressed(keyCode);
                repaint();
                return;
            case 13:
                this.formScreen.calendarForm.keyPressed(keyCode);
                repaint();
                return;
        }
    }

    /**
     * Taps are routed the same way, except that state 11 goes to the cell form while 12 and 13
     * ignore pointer input.
     */
    public final void pointerPressed(int x, int y) {
        switch (appState) {
            case 1:
                if (this.menuScreen != null) {
                    this.menuScreen.pointerPressed(x, y);
                }
                repaint();
                return;
            case 2:
            case 6:
                if (this.formScreen != null) {
                    this.formScreen.form.pointerPressed(x, y);
                    repaint();
                    return;
                }
                return;
            case 3:
                if (this.networkScreen != null) {
                    this.networkScreen.pointerPressed(x, y);
                    return;
                }
                return;
            case 4:
                if (this.formScreen != null) {
                    this.formScreen.alert.pointerPressed(x, y);
                    return;
                }
                return;
            case 5:
            default:
                return;
            case 7:
                this.formScreen.summary.pointerPressed(x, y);
                return;
            case 8:
                this.formScreen.summary.pointerPressed(x, y);
                return;
            case 9:
                this.formScreen.themeForm.pointerPressed(x, y);
                return;
            case 10:
                this.formScreen.editForm.pointerPressed(x, y);
                return;
            case 11:
                this.formScreen.cellForm.pointerPressed(x, y);
                return;
        }
    }

    /**
     * Drag routing matches pointerPressed, except that state 11 also ignores drags.
     */
    public final void pointerDragged(int x, int y) {
        switch (appState) {
            case 1:
                if (this.menuScreen != null) {
                    this.menuScreen.pointerDragged(x, y);
                }
                repaint();
                return;
            case 2:
            case 6:
                if (this.formScreen != null) {
                    this.formScreen.form.pointerDragged(x, y);
                    repaint();
                    return;
                }
                return;
            case 3:
                if (this.networkScreen != null) {
                    this.networkScreen.pointerDragged(x, y);
                    return;
                }
                return;
            case 4:
                if (this.formScreen != null) {
                    this.formScreen.alert.pointerDragged(x, y);
                    return;
                }
                return;
            case 5:
            default:
                return;
            case 7:
                this.formScreen.summary.pointerDragged(x, y);
                return;
            case 8:
                this.formScreen.summary.pointerDragged(x, y);
                return;
            case 9:
                this.formScreen.themeForm.pointerDragged(x, y);
                return;
            case 10:
                this.formScreen.editForm.pointerDragged(x, y);
                return;
        }
    }

    /**
     * Rebuilds the menu from scratch. Only menuIndex 0 has entries, in this fixed order, so any
     * other index leaves the menu empty.
     */
    private void addToMenu() {
        this.menuScreen.removeAll();
        switch (this.menuIndex) {
            case 0:
                try {
                    this.menuScreen.addItem("SERVICES");
                    this.menuScreen.addItem("DOWNLOAD");
                    this.menuScreen.addItem("HELP");
                    this.menuScreen.addItem("ABOUT");
                    return;
                } catch (Exception e) {
                    System.out.println("addToMenu()::" + e.toString());
                    return;
                }
            default:
                return;
        }
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public final customMid getMidlet() {
        return this.midlet;
    }

    // Draws a linear gradient from startColor to endColor; direction 0 is vertical, otherwise horizontal.
    public static void drawGradient(Graphics graphics, int startColor, int endColor, int x, int y, int width, int height, int direction) {
        // Each line blends the two colours per channel with a weight that falls linearly from
        // steps to 0: channel = (start*weight + end*(steps-weight))/steps. For 3 steps and a
        // channel going from 255 to 0, the weights are 3, 1 and 0, giving 255, 85 and 0.
        int steps = direction == 0 ? height : width;
        for (int i = 0; i < steps; i++) {
            int weight = steps * (steps - 1 - i) / (steps - 1);
            graphics.setColor(((startColor >> 16 & 0xff) * weight + (endColor >> 16 & 0xff) * (steps - weight)) / steps << 16
                    | ((startColor >> 8 & 0xff) * weight + (endColor >> 8 & 0xff) * (steps - weight)) / steps << 8
                    | ((startColor & 0xff) * weight + (endColor & 0xff) * (steps - weight)) / steps);
            if (direction == 0) {
                graphics.drawLine(x, y + i, (x + width) - 1, y + i);
            } else {
                graphics.drawLine(x + i, y, x + i, (y + height) - 1);
            }
        }
    }

    /**
     * Static accessor for the parser; it returns null until openMainScreen has created it.
     */
    static PageParser getParser(MainCanvas mainCanvas) {
        return mainCanvas.pageParser;
    }
}
