/*
 * Creates one AdCanvas for the MIDlet; onStart starts its placement and onStop ends it.
 */
package com.renvilia.app;

import javax.microedition.midlet.MIDlet;

final class ResumeHandler {
    private final AdCanvas ad;

    ResumeHandler(MIDlet midlet) {
        this.ad = new AdCanvas(midlet);
    }

    void onStart() {
        this.ad.startPlacement();
    }

    void onStop() {
        this.ad.endPlacement();
    }
}
