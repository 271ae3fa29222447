/*
 * Titled action item whose onAction does nothing when triggered.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class IdleCommand extends ActionItem {

	IdleCommand(MainCanvas mainCanvas, String title) {
		super(title);
	}

	public final void onAction() {
	}
}
