/*
 * UpdateTask calls it from onPreExecute, on the main thread, before its request runs.
 */
package com.vellazo.sdk.net.task;

/**
 * Told when a background task starts its request.
 */
public interface TaskListener {

	void onRequestStarted();
}
