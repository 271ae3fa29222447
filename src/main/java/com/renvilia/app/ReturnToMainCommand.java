package com.renvilia.app;

import unnamed.ActionItem;

final class ReturnToMainCommand extends ActionItem {

	private final MainCanvas owner;

	ReturnToMainCommand(MainCanvas mainCanvas, String s) {
		super(s);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState((byte) 2);
		owner.navigateBack();
		owner.repaint();
	}
}
