/*
 * Runs the MIDlet from a JAD copy whose start and end ad ids become chunked_menu and timed, then
 * walks both ads: the start ad's one-key menu with its ping reply, and the end ad whose key shows
 * only after an interruption, ending in the launcher once Exit destroys the MIDlet.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** Jobs 1 and 15 with ads other than the stand-in's default one (stubs/server/pages/ad_*.json). */
class AdTest {

    /**
     * First current command with this label; orElseThrow fails the test with
     * NoSuchElementException when none matches.
     */
    static Command labelled(String label) {
        return Phone.commands().stream().filter(c -> c.getLabel().equals(label)).findFirst().orElseThrow();
    }

    @Test
    void chunkedRepliesAOneKeyMenuAndAnInterruptedTimedAd(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        Path jad = dir.resolve("ads.jad");
        // If either text is absent from the descriptor, replace leaves it as it was and the
        // default ads would be shown instead.
        Files.writeString(jad, Files.readString(Path.of("src/main/resources/customMid.jad"))
                .replace("appId_start: 1001", "appId_start: chunked_menu").replace("appId_end: 1002", "appId_end: timed"));
        Phone.start(jad.toString());

        // the ad, its image and the ping reply come with no Content-Length; the ad has one key only
        Phone.await("the start ad's image with its one key", () -> Phone.current() instanceof AdCanvas
                && Phone.commands().size() == 1 && Phone.commands().get(0).getLabel().equals("More"));
        // Exactly one request for the banner image since the run began.
        assertEquals(1, Phone.since(0, "chunked/banner.png").size());
        Phone.command(Phone.commands().get(0));
        Phone.await("the ad's menu", () -> Phone.current() instanceof List);
        List menu = (List) Phone.current();
        assertEquals("Tell me more", menu.getString(0));
        // Key -5 fires the selected entry, which sends the ping whose reply comes back as an
        // Alert.
        Phone.key(-5);
        Phone.await("the ping's reply", () -> Phone.current() instanceof Alert);
        assertTrue(((Alert) Phone.current()).getString().contains("Test page"));
        Phone.command(Alert.DISMISS_COMMAND);
        // The same List instance must come back, not a rebuilt menu.
        Phone.await("the menu again", () -> Phone.current() == menu);
        Phone.command(labelled("Cancel"));
        Phone.awaitPage();

        // the end ad hides its key and would leave on its own; an interruption cancels that and shows the key
        Phone.key(-7);
        Phone.await("the end ad", () -> !Phone.since(0, "zoneid=timed").isEmpty() && Phone.current() instanceof AdCanvas);
        // A second's wait gives a late key time to appear; the end ad must still show none.
        Thread.sleep(1000);
        assertTrue(Phone.commands().isEmpty());
        ((AdCanvas) Phone.current()).hideNotify();
        Phone.await("the ad's key after the interruption", () -> Phone.current() instanceof AdCanvas
                && Phone.commands().size() == 1 && Phone.commands().get(0).getLabel().equals("Exit"));
        Phone.command(Phone.commands().get(0));
        Phone.await("the launcher in place of the destroyed MIDlet",
                () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
