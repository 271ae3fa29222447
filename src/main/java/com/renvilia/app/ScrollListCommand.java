package com.renvilia.app;

import unnamed.ActionItem;
import unnamed.MenuComponent;
import unnamed.TextField2;
import unnamed.Theme;

final class ScrollListCommand extends ActionItem {

	private final MainCanvas owner;

	ScrollListCommand(MainCanvas mainCanvas, String s) {
		super(s);
		owner = mainCanvas;
	}

	public final void onAction() {
		switch (owner.appState) {
		case 2:
			Theme theme = (Theme) owner.appData.history.elementAt(owner.appData.currentIndex);
			MenuComponent itemComponent;
			if ((itemComponent = theme.getFocusedItem()) instanceof TextField2) {
				((TextField2) itemComponent).handleKey(-8);
			}
		}
	}
}
