/*
 * Back from the home page must request the end ad for zone 1002 exactly once, show it on the ad
 * canvas with Exit first and send the analytics end request. Running Exit destroys the MIDlet,
 * which leaves MicroEmulator's launcher as the current MIDlet.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

class ExitTest {

    @Test
    void exitSendsAnalyticsEndShowsTheEndAdAndDestroysTheMidlet() throws Exception {
        Phone.open();
        int before = Phone.requestCount();
        Phone.key(-7);
        Phone.await("the end ad", () -> Phone.current() instanceof AdCanvas && !Phone.commands().isEmpty());
        assertEquals(1, Phone.since(before, "adapi.php").stream().filter(r -> r.url().contains("showat=end")
                && r.url().contains("zoneid=1002")).count());
        assertEquals("Exit", Phone.commands().get(0).getLabel());
        Phone.await("analytics end", () -> !Phone.since(before, "track.php?propId=2001&uId=").isEmpty());
        Phone.command(Phone.commands().get(0));
        Phone.await("the launcher in place of the destroyed MIDlet",
                () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
