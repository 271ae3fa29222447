/*
 * Action item that returns the owning canvas to the state returned by getPreviousState(), then
 * repaints it.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class RestorePreviousCommand extends ActionItem {
	
	private final MainCanvas owner;

	RestorePreviousCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.setAppState(owner.getPreviousState());
		owner.repaint();
	}
}
