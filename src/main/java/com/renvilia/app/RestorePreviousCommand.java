package com.renvilia.app;

import unnamed.ActionItem;

final class RestorePreviousCommand extends ActionItem {
	
	private final MainCanvas owner;

	RestorePreviousCommand(MainCanvas mainCanvas, String s) {
		super(s);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState(owner.getPreviousState());
		owner.repaint();
	}
}
