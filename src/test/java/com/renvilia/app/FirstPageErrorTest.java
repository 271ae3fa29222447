/*
 * Starts the page server on an empty temporary directory, so the first page cannot load. Once the
 * start ad is skipped, the alert state 4 comes up with no page in history (index -1), and back
 * from the alert requests the end ad.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.PageServer;

class FirstPageErrorTest {

    @Test
    void withNoPageYetTheAlertOffersExit(@TempDir Path noPages) throws Exception {
        Phone.start("src/main/resources/customMid.jad", PageServer.start(0, noPages));
        Phone.await("the start ad", () -> Phone.current() instanceof AdCanvas && !Phone.commands().isEmpty());
        Phone.command(Phone.commands().get(0));
        Phone.await("the alert", () -> MainCanvas.appState == 4);
        assertEquals(-1, Phone.canvas().formScreen.currentIndex);
        Phone.key(-7);
        Phone.await("the end ad", () -> !Phone.since(0, "showat=end").isEmpty());
    }
}
