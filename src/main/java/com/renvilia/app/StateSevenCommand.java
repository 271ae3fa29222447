/*
 * Action item that switches the owning canvas to state 7, runs its state handling, then repaints
 * it.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class StateSevenCommand extends ActionItem {

	private final MainCanvas owner;

	StateSevenCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState((byte) 7);
		owner.handleState();
		owner.repaint();
	}
}
