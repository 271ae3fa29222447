/*
 * Action item that requests garbage collection, then asks the owning MIDlet to exit the
 * application.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class GarbageCollectCommand extends ActionItem {

	private final MainCanvas owner;

	GarbageCollectCommand(MainCanvas mainCanvas, String title) {
		super(title);
		owner = mainCanvas;
	}

	public final void onAction() {
		System.gc();
		owner.getMidlet().exitApp();
	}
}
