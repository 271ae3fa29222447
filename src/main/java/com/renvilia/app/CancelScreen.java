package com.renvilia.app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class CancelScreen extends Canvas {	

	private Display display;
	private MainCanvas mainCanvas;

	public CancelScreen(Display display, MIDlet midlet, MainCanvas mainCanvas) {
		this.display = display;
		this.mainCanvas = mainCanvas;
	}	
	/**
	 * Requests the cancel page and hands the display back to the main canvas.
	 */
	public final void showNotify() {
		mainCanvas.fetch("http://www.merchant.example/MobileApp/CancelTransaction.aspx");
		// Runs on every showNotify, so showing this screen again issues another fetch.
		display.setCurrent(mainCanvas);
	}
	/**
	 * Nothing to paint.
	 */
	public final void paint(Graphics g) {
	}
}
