/*
 * Quits with the right soft key, waits for the tracking request, then checks the existing record
 * store: record 1 holds the reply's user id and record 2 the session time sent exactly once as st.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class AnalyticsTest {

    @Test
    void userIdFromTheReplyAndSessionTimeAreKeptInTheRecordStore() throws Exception {
        Phone.open();
        Phone.key(-7);
        Phone.await("analytics end", () -> !Phone.since(0, "track.php?propId=2001&uId=1001&st=").isEmpty());
        RecordStore store = RecordStore.openRecordStore("2001_customMid", false);
        assertEquals("1001", new String(store.getRecord(1)));
        String sessionTime = new String(store.getRecord(2));
        assertEquals(1, Phone.since(0, "&uId=1001&st=" + sessionTime).size());
    }
}
