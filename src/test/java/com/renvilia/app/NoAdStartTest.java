/*
 * Runs the MIDlet with a copy of the JAD whose appId_start and appId_end lines are removed. The
 * first page comes up with no ad to skip, back destroys the MIDlet at once, and adapi.php is never
 * requested.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class NoAdStartTest {

    @Test
    void withNoAdZonesTheAppOpensAtOnceAndExitsWithoutAnAd(@org.junit.jupiter.api.io.TempDir Path dir)
            throws Exception {
        Path jad = dir.resolve("noad.jad");
        Files.writeString(jad, Files.readString(Path.of("src/main/resources/customMid.jad"))
                .replaceAll("appId_(start|end):.*\n", ""));
        Phone.start(jad.toString());
        Phone.awaitPage();
        Phone.key(-7);
        Phone.await("the MIDlet destroyed", () -> org.microemu.MIDletBridge.getCurrentMIDlet()
                instanceof org.microemu.app.launcher.Launcher);
        assertTrue(Phone.since(0, "adapi.php").isEmpty());
    }
}
