/*
 * Callbacks a card reader uses to report its status, auto-configuration progress and swiped track
 * bytes.
 */
package com.lib.akatusmobile;

public interface AkatusReaderInterface {
	void handleReaderStatus (int status);
	void handleAutoCfgStatus (int status, String msg);

	void handleCardSwiped (byte[] hexTrackString);
}
