/*
 * Action item that makes the owning canvas navigate back, then repaints it.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class ClearCommand extends ActionItem {

	private final MainCanvas owner;

	ClearCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.navigateBack();
		owner.repaint();
	}
}
