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
		byte[] cachedData;
		if ((cachedData = owner.connection.getData2()) != null) {
			ByteArrayInputStream cachedResponse = new ByteArrayInputStream(cachedData);
			MainCanvas.getParser(owner).parsePage(cachedResponse, owner.appData);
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
