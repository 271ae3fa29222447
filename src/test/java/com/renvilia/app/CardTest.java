/*
 * Walks the card form opened from the fourth home item. It reads each item's parameter name and
 * the CVV field's mask, then types the card details and fires the last item, then checks the
 * app_id=10 request for the fields and the hidden amount. Back from the reopened form must send
 * BACKEVENT=card with the session and transaction ids.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import server.PageServer.Request;
import unnamed.MenuComponent;
import unnamed.TextField2;

class CardTest {

    @Test
    void theLocalCardFormIsBookedToThePluginUrlAndBackSendsItsEvent() throws Exception {
        Phone.open();
        Phone.chooseFromHome(4);
        Phone.awaitPage();
        FormScreen data = Phone.canvas().formScreen;
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < data.items.componentCount(); i++) {
            fields.add(data.items.getComponent(i).getParamName());
        }
        // The seventh item, fired below to book, has an empty parameter name.
        assertEquals(List.of("txtCCHName", "txtCCNumber", "ddlMM", "ddlCCYY", "txtCVV", "ddlCCType", ""), fields);
        assertEquals('*', ((TextField2) data.items.getComponent(4)).maskChar);

        // Three presses of key code 50 on the holder-name field, which has focus first, give the
        // single c that the booking URL later carries as txtCCHName=c.
        for (int k : new int[] {50, 50, 50}) {
            Phone.key(k);
        }
        ((TextField2) data.items.getComponent(1)).setText("4111111111111111");
        ((TextField2) data.items.getComponent(4)).setText("123");
        // since skips the requests made before this count, so only the booking can match.
        int n = Phone.requestCount();
        MenuComponent book = data.items.getComponent(6);
        while (data.form.getFocusedItem() != book) {
            Phone.key(-2);
        }
        Phone.key(-5);
        Phone.await("the booking", () -> !Phone.since(n, "app_id=10").isEmpty());
        Request sent = Phone.since(n, "app_id=10").get(0);
        assertTrue(sent.url().contains("&txtCCHName=c&txtCCNumber=4111111111111111&ddlMM=01&ddlCCYY=09&txtCVV=123"
                + "&ddlCCType=VISA"), sent.url());
        assertEquals("750", sent.hidden().get("amount"), "the page's hidden pairs go with it");

        // After the booking's reply page, back returns home and the fourth item reopens the form,
        // whose back key is the one checked.
        Phone.awaitPage();
        Phone.key(-7);
        Phone.awaitPage();
        Phone.chooseFromHome(4);
        Phone.awaitPage();
        int m = Phone.requestCount();
        Phone.key(-7);
        Phone.await("back", () -> !Phone.since(m, "Application.aspx").isEmpty());
        String back = Phone.since(m, "Application.aspx").get(0).url();
        assertTrue(back.contains("?app_id=0&page_id=0&Session_id=S1&TransactionId=T2&") && back.endsWith("&BACKEVENT=card"),
                back);
    }
}
