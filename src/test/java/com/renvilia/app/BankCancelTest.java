/*
 * Opens the fifth home entry, a bank page, and checks that it requests the cancel page with the
 * page's app, session and transaction ids, shows that page titled Payment cancelled, then hands
 * the display back to the main canvas.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.PageServer.Request;

class BankCancelTest {

    @Test
    void theBankPageRequestsTheCancelPageAndHandsTheDisplayBack() throws Exception {
        Phone.open();
        Phone.chooseFromHome(5);
        Phone.await("the cancel request", () -> !Phone.since(0, "CancelTransaction.aspx").isEmpty());
        Request cancel = Phone.since(0, "CancelTransaction.aspx").get(0);
        // startsWith lets further query parameters follow these.
        assertTrue(cancel.url().startsWith("http://www.merchant.example/MobileApp/CancelTransaction.aspx?app_id=6&page_id=0"
                + "&Session_id=S1&TransactionId=T1"), cancel.url());
        Phone.await("the cancel page", () -> "Payment cancelled".equals(Phone.canvas().formScreen.title));
        Phone.awaitPage();
        assertEquals(Phone.canvas(), Phone.current());
    }
}
