/*
 * Action item that switches the owning canvas to state 8, runs its state handling, then repaints
 * it.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class StateEightCommand extends ActionItem {

	private final MainCanvas owner;

	StateEightCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState((byte) 8);
		owner.handleState();
		owner.repaint();
	}
}
