package com.renvilia.app;

import java.io.ByteArrayInputStream;

final class DataStoreThread extends Thread {

	private final MainCanvas owner;

	DataStoreThread(MainCanvas mainCanvas) {
		owner = mainCanvas;
	}

	public final void run() {
		owner.setAppState((byte) 3);
		owner.handleState();
		byte[] cachedData;
		if ((cachedData = owner.connection.getData2()) != null) {
			owner.pageBodies.addElement(cachedData);
			ByteArrayInputStream cachedResponse = new ByteArrayInputStream(cachedData);
			MainCanvas.getParser(owner).parsePage(cachedResponse, owner.appData);
		}
		if (!MainCanvas.getParser(owner).hasError) {
			owner.setAppState((byte) 2);
		} else {
			owner.setAppState((byte) 4);
		}
		owner.repaint();
	}
}
