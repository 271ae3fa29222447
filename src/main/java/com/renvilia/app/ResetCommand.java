/*
 * Action item that resets appId and pageId to "0", fetches baseUrl again, runs state handling and
 * repaints.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class ResetCommand extends ActionItem {

	private final MainCanvas owner;

	ResetCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.appId = "0";
		owner.pageId = "0";
		owner.fetch(owner.baseUrl);
		owner.handleState();
		owner.repaint();
	}
}
