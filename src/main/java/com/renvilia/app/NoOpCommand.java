/*
 * Titled action item whose onAction has no effect when triggered.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class NoOpCommand extends ActionItem {

	NoOpCommand(MainCanvas mainCanvas, String title) {
		super(title);
	}

	public final void onAction() {
	}
}
