package com.renvilia.app;

import unnamed.ActionItem;

final class ResetStateCommand extends ActionItem {

	private final MainCanvas owner;

	ResetStateCommand(MainCanvas mainCanvas, String s) {
		super(s);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState((byte) 2);
		owner.repaint();
	}
}
