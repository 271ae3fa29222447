/*
 * Action item that leaves state 4 for state 2 and repaints in every state.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class StateFourCommand extends ActionItem {

	private final MainCanvas owner;

	StateFourCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		if (owner.appState == 4) {
			owner.setAppState((byte) 2);
		}
		owner.repaint();
	}
}
