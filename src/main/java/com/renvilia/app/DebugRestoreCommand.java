/*
 * Action item that prints the owner's previous state to standard output, then restores that state
 * and repaints.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class DebugRestoreCommand extends ActionItem {

	private final MainCanvas owner;

	DebugRestoreCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		System.out.println("getPreviousState() ::" + owner.getPreviousState());
		owner.setAppState(owner.getPreviousState());
		owner.repaint();
	}
}
