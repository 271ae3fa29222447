/*
 * Soft-key action that prints a trace line, empties the canvas's log view and repaints so the
 * emptied log shows.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class ClearLogCommand extends ActionItem {
    private final MainCanvas canvas;

    ClearLogCommand(MainCanvas canvas, String title) {
        super(title);
        this.canvas = canvas;
    }
    public final void onAction()
	{
		System.out.println("log.clear()");
		this.canvas.logScreen.reset();
		this.canvas.repaint();
	}
}
