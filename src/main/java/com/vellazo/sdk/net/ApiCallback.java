/*
 * One callback with no arguments; PreloadTask calls it on the main thread once updateChannels has
 * returned.
 */
package com.vellazo.sdk.net;

/**
 * Told when the phone card types and the open channels are both known.
 */
public interface ApiCallback {

	void onCardTypesReady();
}
