/*
 * Starts the MIDlet from its descriptor and checks the start sequence. An ad is requested for zone
 * 1001 at start, and an analytics call goes out. No main canvas exists until the ad's Skip command
 * is used; after that comes the first Application.aspx request, with every id at 0, and the page
 * it returns.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startSendsAnalyticsShowsTheAdThenLoadsTheFirstPage() throws Exception {
        Phone.start("src/main/resources/customMid.jad");
        // The ad counts as shown only once AdCanvas is current and has commands, since the first
        // command is read and used below.
        Phone.await("the start ad", () -> Phone.current() instanceof AdCanvas && !Phone.commands().isEmpty());
        assertEquals(1, Phone.since(0, "adapi.php").stream().filter(r -> r.url().contains("showat=start")
                && r.url().contains("zoneid=1001")).count());
        Phone.await("analytics start", () -> !Phone.since(0, "track.php?propId=2001&ua=").isEmpty());
        assertNull(Phone.canvas(), "the app opens only once the ad is left");
        assertEquals("Skip", Phone.commands().get(0).getLabel());

        Phone.command(Phone.commands().get(0));
        Phone.awaitPage();
        MainCanvas canvas = Phone.canvas();
        assertTrue(Phone.since(0, "Application.aspx").get(0).url()
                .endsWith("/TicketMobileApp/Application.aspx?app_id=0&page_id=0&Session_id=0"));
        // The server sends a Content-Length for this page because its URL holds no "chunked", so
        // the loading bar's byte count must end equal to that positive length.
        assertTrue(canvas.contentLength > 0 && canvas.bytesRead == canvas.contentLength, "the loading bar reached the length");
        assertEquals("Northwind Tickets", canvas.formScreen.title);
        // PageServer gives out S1 to the first page request whose Session_id is 0, so this expects
        // no page to have been loaded earlier on the same server.
        assertEquals("S1", MainCanvas.sessionId);
        assertEquals(8, canvas.formScreen.items.componentCount());
    }
}
