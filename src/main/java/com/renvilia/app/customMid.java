/*
 * MIDlet entry point that holds the display and one MainCanvas in static fields. initApp creates
 * both, and startOrResume opens the main screen and starts a worker thread whose run loop polls
 * the canvas. destroyApp ends that loop by clearing the worker reference.
 */
package com.renvilia.app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class customMid extends MIDlet implements Runnable {
    private static MainCanvas canvas;
    private static Display display;
    private boolean paused;
    private Thread worker;

    public static MainCanvas getCanvas() {
        return canvas;
    }

    /**
     * On a first start the main screen opens and the polling thread begins; after pauseApp has
     * been called, only a repaint happens.
     */
    public final void startOrResume() {
        if (!this.paused) {
            canvas.openMainScreen();
            this.worker = new Thread(this);
            this.worker.start();
        } else if (canvas != null) {
            canvas.repaint();
        }
    }

    public final void destroyApp(boolean unconditional) {
        this.worker = null;
        display.setCurrent(null);
        new StartupHandler(this).onStop();
        new ResumeHandler(this).onStop();
    }

    public static Display getDisplay() {
        return display;
    }

    public final void setScreen(Displayable displayable) {
        display.setCurrent(displayable);
    }

    public final void pauseApp() {
        this.paused = true;
    }

    public final void exitApp() {
        destroyApp(true);
    }

    public final void run() {
        Thread currentThread = Thread.currentThread();
        // The loop ends once worker no longer refers to this thread. Each cycle updates state,
        // waits 200 ms and flushes pending repaints.
        while (currentThread == this.worker) {
            canvas.updateState();
            sleep(200);
            canvas.serviceRepaints();
        }
    }

    /**
     * wait on this monitor returns after millis or on a notify; interruptions and other exceptions
     * are ignored.
     */
    public final void sleep(int millis) {
        try {
            synchronized (this) {
                wait(millis);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run before startOrResume, which uses the static canvas. An exception here leaves
     * display or canvas null.
     */
    public void initApp() {
        new StartupHandler(this).onStart();
        this.paused = false;
        this.worker = null;
        try {
            display = Display.getDisplay(this);
            canvas = new MainCanvas(this);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    protected void startApp() {
        new StartupHandler(this).onStart();
        new ResumeHandler(this).onStart();
    }
}
