/*
 * Parses every-element.xml on the test thread straight into the form screen. It checks the
 * resulting item classes in page order, the name text field's and the drop-down's parameters, and
 * the single BACK command. It also checks the hidden pairs and the page ids that MainCanvas keeps
 * in its statics.
 */
package com.renvilia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.ActionItem;
import unnamed.MenuComponent;
import unnamed.SessionCache;

class PageParserTest {

    @Test
    void everyBodyElementFillsTheFormScreen() throws Exception {
        Phone.open();
        MainCanvas canvas = Phone.canvas();
        // The page replaces the one the opened home page filled. Its title is checked only after
        // awaitPage, once the page is shown.
        MainCanvas.getParser(canvas).parsePage(getClass().getResourceAsStream("/every-element.xml"), canvas.formScreen);

        SessionCache items = canvas.formScreen.items;
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < items.componentCount(); i++) {
            kinds.add(items.getComponent(i).getClass().getSimpleName());
        }
        assertEquals(List.of("MenuItem", "ImageActionItem", "DropDownBox", "TextField2", "ScrollListBox", "CheckList",
                "TextField", "ScrollingLabel", "TableGrid", "CalendarView", "ButtonItem"), kinds);

        MenuComponent name = items.getComponent(3);
        assertEquals("name|GET|Ann|Name:|Name please", name.getParamName() + "|" + name.getMethod() + "|"
                + name.getValue() + "|" + name.getLabel() + "|" + name.getError());
        MenuComponent drop = items.getComponent(2);
        assertEquals("cls|POST|First|1A", drop.getParamName() + "|" + drop.getMethod() + "|" + drop.getValue() + "|"
                + drop.getAttribute(drop.getValue()));

        // The BACK element becomes a command, not an item. The result is one command beside the
        // eleven items, bound to key code -7 and carrying its own back_from pair and ids 0.
        assertEquals(1, items.commandCount());
        ActionItem back = items.getCommand(0);
        assertEquals("BACK|-7|back_from|every|0|0", back.title + "|" + back.softKey + "|" + back.getParamName() + "|"
                + back.getValue() + "|" + back.appId + "|" + back.pageId);

        assertEquals("v1", items.getHiddenFields().get("k1"));
        assertEquals("v2", items.getHiddenFields().get("k2"));
        // The Page element's attributes land in MainCanvas's statics, where later requests read
        // them.
        assertEquals("3|4|S9|T5", MainCanvas.appId + "|" + MainCanvas.pageId + "|" + MainCanvas.sessionId + "|"
                + MainCanvas.transactionId);
        Phone.awaitPage();
        assertEquals("Every element", canvas.formScreen.title);
    }
}
