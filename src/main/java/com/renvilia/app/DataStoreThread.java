/*
 * Background thread that enters loading state 3, appends the downloaded bytes to pageBodies and
 * parses them into the form screen.
 */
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
		byte[] responseData;
		if ((responseData = owner.connection.getData()) != null) {
			owner.pageBodies.addElement(responseData);
			ByteArrayInputStream responseStream = new ByteArrayInputStream(responseData);
			MainCanvas.getParser(owner).parsePage(responseStream, owner.formScreen);
		}
		// The check runs even when no data arrived: state 2 without a parser error, state 4 with
		// one.
		if (!MainCanvas.getParser(owner).hasError) {
			owner.setAppState((byte) 2);
		} else {
			owner.setAppState((byte) 4);
		}
		owner.repaint();
	}
}
