/*
 * Action item that sets state 2 before calling navigateBack, so navigation runs in state 2, then
 * repaints.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class ReturnToMainCommand extends ActionItem {

	private final MainCanvas owner;

	ReturnToMainCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState((byte) 2);
		owner.navigateBack();
		owner.repaint();
	}
}
