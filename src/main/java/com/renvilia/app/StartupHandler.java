/*
 * Creates one AnalyticsTracker for the MIDlet and forwards onStart and onStop to its start and
 * end.
 */
package com.renvilia.app;

import javax.microedition.midlet.MIDlet;

final class StartupHandler {
    private final AnalyticsTracker tracker;

    StartupHandler(MIDlet midlet) {
        this.tracker = new AnalyticsTracker(midlet);
    }

    void onStart() {
        this.tracker.start();
    }

    void onStop() {
        this.tracker.end();
    }
}
