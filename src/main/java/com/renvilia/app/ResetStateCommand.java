/*
 * Action item that puts the owning canvas in state 2 from any state, then repaints.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class ResetStateCommand extends ActionItem {

	private final MainCanvas owner;

	ResetStateCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState((byte) 2);
		owner.repaint();
	}
}
