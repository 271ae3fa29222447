package com.renvilia.app;

import unnamed.ActionItem;

final class BlankCommand extends ActionItem {

	BlankCommand(MainCanvas mainCanvas, String s) {
		super(s);
	}

	public final void onAction() {
	}
}
