package com.renvilia.app;

import unnamed.ActionItem;

final class NoOpCommand extends ActionItem {

	NoOpCommand(MainCanvas mainCanvas, String s) {
		super(s);
	}

	public final void onAction() {
	}
}
