/*
 * Soft-key action, labelled THEME by MainCanvas, that enters state 9, builds the theme selector
 * through handleState and repaints.
 */
package com.renvilia.app;

import unnamed.ActionItem;

final class RetryCommand extends ActionItem {
    private final MainCanvas canvas;

    RetryCommand(MainCanvas canvas, String title) {
        super(title);
        this.canvas = canvas;
    }

    public final void onAction() {
        this.canvas.setAppState((byte) 9);
        this.canvas.handleState();
        this.canvas.repaint();
    }
}
