package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import server.PageServer;

/**
 * The real MIDlet in headless MicroEmulator, with every HTTP request sent to the page-server
 * replacement as a proxy, as the README start command runs it. The system class loader is used,
 * so a test sees the MIDlet's own classes and statics. One phone per JVM (Surefire forks per class).
 */
final class Phone {
    /**
     * This stays null until a test starts the phone, and openOnce checks it.
     */
    static PageServer server;

    private Phone() {
    }

    /** Starts the server and the MIDlet with the given JAD; the start ad is left shown. */
    static void start(String jad) throws Exception {
        // Port 0 lets the server take a free port, and port() reads it back.
        start(jad, PageServer.start(0));
    }

    static void start(String jad, PageServer pageServer) {
        server = pageServer;
        // Every HTTP URL the MIDlet opens goes to this proxy, whatever its host, so the local
        // server answers all of them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The emulator runs on its own thread while the test continues. Callers wait with await.
        new Thread(() -> org.microemu.app.Headless.main(new String[] {
            "--usesystemclassloader", "--propertiesjad", jad, "com.renvilia.app.customMid"})).start();
    }

    /** Starts with the shipped JAD, leaves the start ad with its soft key and waits for the first page. */
    static void open() throws Exception {
        start("src/main/resources/customMid.jad");
        // The ad is ready only once its single command is Skip.
        await("the start ad", () -> current() instanceof AdCanvas && commands().size() == 1
                && commands().get(0).getLabel().equals("Skip"));
        Thread.sleep(200);
        command(commands().get(0));
        awaitPage();
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // This is null until the MIDlet is up, and await treats the resulting exception as "not
        // yet".
        return access == null ? null : access.getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess d = display();
        return d == null ? null : d.getCurrent();
    }

    static MainCanvas canvas() {
        return customMid.getCanvas();
    }

    @SuppressWarnings("unchecked")
    static List<Command> commands() {
        try {
            // getCommands is not public on Displayable, so reflection reaches it. The copy is read
            // after the call.
            var m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return new ArrayList<>((Collection<Command>) m.invoke(current()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void command(Command c) {
        display().commandAction(c, current());
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 300 tries 50 ms apart give about 15 seconds before the test fails.
        for (int i = 0; i < 300; i++) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // state not built yet
            }
            Thread.sleep(50);
        }
        // The message shows the app state and every request, to show where the run stopped.
        fail("timed out waiting for " + what + "; state " + MainCanvas.appState + ", requests " + server.requests());
    }

    /** Waits for a page to be loaded and shown (state 2), with no request still outstanding. */
    static void awaitPage() throws InterruptedException {
        await("a page", () -> canvas() != null && canvas().formScreen != null && MainCanvas.appState == 2
                && !canvas().formScreen.history.isEmpty());
        // The 300 ms lets the work that follows showing the page finish.
        Thread.sleep(300);
    }

    static void key(int code) throws InterruptedException {
        // A press and its release, then 60 ms for the event thread to handle them.
        display().keyPressed(code);
        display().keyReleased(code);
        Thread.sleep(60);
    }

    /** Fire on item n of the home page's menu (the first page), moving down to it. */
    static void chooseFromHome(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            key(-2);
        }
        key(-5);
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        Thread.sleep(60);
    }

    static PageServer.Request last() {
        List<PageServer.Request> all = server.requests();
        // This throws if no request has been made.
        return all.get(all.size() - 1);
    }

    static int requestCount() {
        return server.requests().size();
    }

    /** The requests after the first n, whose URL contains part. */
    static List<PageServer.Request> since(int n, String part) {
        List<PageServer.Request> all = server.requests();
        // n must not be above the request count, or subList throws.
        return all.subList(n, all.size()).stream().filter(r -> r.url().contains(part)).toList();
    }

    /** Opens the phone unless a case before in this JVM did: the cases of one class share it. */
    static void openOnce() throws Exception {
        if (server == null) {
            open();
        }
    }

    /** Shows the page in xml as if the server had sent it. */
    static void showPage(String xml) throws Exception {
        showPage(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Shows the page read from in (a test resource) as if the server had sent it. */
    static void showPage(InputStream in) throws Exception {
        // Parses on the caller's thread.
        MainCanvas.getParser(canvas()).parsePage(in, canvas().formScreen);
        awaitPage();
    }

    static Image screen;

    /** Paints the screen offscreen into screen; returns what the paint printed (a paint failure is printed). */
    static String paint() {
        // A new screen-sized image on each call, so nothing from an earlier paint remains.
        screen = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures what the paint prints, and restores System.out in finally even when the paint
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            canvas().paint(screen.getGraphics());
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Drags the pointer one pixel a step, down (or right when across), from the point {x, y}; straight to the
     * canvas, as the emulator's queue merges drags that come faster than it takes them.
     */
    static void drag(int[] from, int steps, boolean across) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // One pixel a step. For example, from {10, 40} with 3 steps down the points are y 40,
            // 41 and 42.
            canvas().pointerDragged(from[0] + (across ? i : 0), from[1] + (across ? 0 : i));
        }
        Thread.sleep(100);
    }
}
