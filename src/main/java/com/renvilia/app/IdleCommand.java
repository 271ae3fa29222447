package com.renvilia.app;

import unnamed.ActionItem;

final class IdleCommand extends ActionItem {

	IdleCommand(MainCanvas mainCanvas, String s) {
		super(s);
	}

	public final void onAction() {
	}
}
