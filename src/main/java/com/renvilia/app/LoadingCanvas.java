/*
 * Loading screen for the owning MainCanvas that paints nothing until show() sets phase 1. Each
 * paint then draws two logos and a bar image centred on screen, fills the bar by download progress
 * and writes LOADING. Soft-key presses go to a bar bound to the main canvas.
 */
package com.renvilia.app;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Display2;
import unnamed.SoftKeyBar;
import unnamed.Theme;

public final class LoadingCanvas extends Theme {

	private MainCanvas owner;
	Image loadingLogo1;
	Image loadingLogo2;
	Image loadingBar;
	private Display2 textRenderer;
	/**
	 * frameIndex cycles from 0 to maxFrame, so 0 to 10.
	 */
	private int maxFrame;
	private int frameIndex;
	/**
	 * 0 paints nothing and 1 draws the loading view; show() sets 1.
	 */
	private int phase;

	public LoadingCanvas(String title, MainCanvas mainCanvas) {
		maxFrame = 10;
		owner = mainCanvas;
		softKeys = new SoftKeyBar();
		softKeys.setScreen(mainCanvas);
		softKeys.setBarHeight(15);
		textRenderer = new Display2();
		// If an image is missing, its field stays null and the exception is swallowed.
		try {
			loadingLogo1 = Image.createImage("/loading_logo1.png");
			loadingLogo2 = Image.createImage("/loading_logo2.png");
			loadingBar = Image.createImage("/loading.png");
		} catch (Exception ex) {

		}
	}

	public final void paint(Graphics g) {
		switch (phase) {
		case 0:
			break;

		case 1:
			frameIndex++;
			frameIndex %= (maxFrame + 1);
			g.drawImage(loadingLogo1, width / 2 - loadingLogo1.getWidth() / 2,
					height / 2 - loadingLogo1.getHeight() - 20, Graphics.TOP | Graphics.LEFT);
			g.drawImage(loadingLogo2, width / 2 - loadingLogo2.getWidth() / 2,
					height / 2 - loadingLogo2.getHeight() + 50, Graphics.TOP | Graphics.LEFT);
			g.drawImage(loadingBar, width / 2 - loadingBar.getWidth() / 2,
					height / 2 - loadingBar.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
			int percentageDone = 0;
			// The guard keeps progress at 0 until more than one byte is read. Example: 500 of 2000
			// bytes is 25%; on a 120-px bar, progress is 30 and the fill is 29 px, starting 1 px
			// inside the left edge.
			if (owner.bytesRead > 1) {
				percentageDone = (owner.bytesRead * 100) / owner.contentLength;
			}
			int progress = (percentageDone * loadingBar.getWidth()) / 100;
			MainCanvas.drawGradient(g, Theme.getPalette().getHighlightColor(),
					Theme.getPalette().getHighlightColor(),
					width / 2 - loadingBar.getWidth() / 2 + 1,
					height / 2 - loadingBar.getHeight() + 10,
					progress - 1, loadingBar.getHeight(), 1);
			Display2.setFontStyle(Font.STYLE_PLAIN);
			textRenderer.drawString("LOADING", g,
					(width - textRenderer.stringWidth("LOADING")) / 2,
					height / 2 - 6);

			// Draws a black outline one pixel outside the bar on every side.
			g.setColor(0);
			g.drawRect(width / 2 - loadingBar.getWidth() / 2 - 1,
					height / 2 - loadingBar.getHeight() + 10 - 1,
					loadingBar.getWidth() + 1,
					loadingBar.getHeight() + 1);
			g.fillRect(width / 2 - (loadingBar
					.getWidth() / 2),
					height / 2 - loadingBar.getHeight() + 10,
					phase, loadingBar.getHeight());
			if (softKeys != null) {
				softKeys.paint(g);
			}
			break;
		}
	}

	public final void show(int direction) {
		phase = 1;
	}

	/**
	 * Only key codes -6, -5 and -7 reach the soft-key bar; other keys are ignored.
	 */
	public final void keyPressed(int keyCode) {
		boolean validKey = false;
		boolean optionKey = keyCode == -6;
		validKey |= optionKey;
		boolean fireKey = keyCode == -5;
		validKey |= fireKey;
		boolean cancelKey = keyCode == -7;
		validKey |= cancelKey;
		if (validKey) {
			softKeys.handleKey(keyCode);
		}
	}
}
