/*
 * Back soft-key action: it clears overlayDrawn, returns states 7, 8 and 9 to the previous state,
 * sends 11 and 13 to state 2, and navigates back in any other state.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class BackCommand extends ActionItem {

	private final MainCanvas owner;

	BackCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		owner.overlayDrawn = 0;
		if (owner.appState == 7 || owner.appState == 8) {
			owner.setAppState(owner.getPreviousState());
		} else if (owner.appState == 9) {
			owner.setAppState(owner.getPreviousState());
		} else if (owner.appState == 11 || owner.appState == 13) {
			owner.appState = 2;
			owner.repaint();
		} else {
			owner.navigateBack();
		}
		owner.repaint();
	}
}
