/*
 * Action item that acts only in state 2. It takes the form at the form screen's currentIndex in
 * history and sends key code -8 to its focused item if that is a TextField2; otherwise it does
 * nothing.
 */
package com.renvilia.app;

import unnamed.ActionItem;
import unnamed.MenuComponent;
import unnamed.TextField2;
import unnamed.Theme;

final class ScrollListCommand extends ActionItem {

	private final MainCanvas owner;

	ScrollListCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		switch (owner.appState) {
		case 2:
			Theme form = (Theme) owner.formScreen.history.elementAt(owner.formScreen.currentIndex);
			MenuComponent focusedItem;
			if ((focusedItem = form.getFocusedItem()) instanceof TextField2) {
				((TextField2) focusedItem).handleKey(-8);
			}
		}
	}
}
