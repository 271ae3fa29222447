/*
 * Background thread that enters loading state 3 and parses the downloaded response into the form
 * screen if there is any. It then releases the loading screen's three images and repaints. It
 * neither keeps the bytes nor changes state afterwards.
 */
package com.renvilia.app;

import java.io.ByteArrayInputStream;

final class DataLoadThread extends Thread {

	private final MainCanvas owner;

	DataLoadThread(MainCanvas mainCanvas) {
		owner = mainCanvas;
	}

	public final void run() {
		owner.setAppState((byte) 3);
		owner.handleState();
		byte[] responseData;
		if ((responseData = owner.connection.getData()) != null) {
			ByteArrayInputStream responseStream = new ByteArrayInputStream(responseData);
			MainCanvas.getParser(owner).parsePage(responseStream, owner.formScreen);
		}
		if (owner.networkScreen != null) {
			LoadingCanvas loadingScreen = owner.networkScreen;
			if (loadingScreen.loadingLogo1 != null) {
				loadingScreen.loadingLogo1 = null;
			}
			if (loadingScreen.loadingLogo2 != null) {
				loadingScreen.loadingLogo2 = null;
			}
			if (loadingScreen.loadingBar != null) {
				loadingScreen.loadingBar = null;
			}
		}
		owner.repaint();
	}
}
