/*
 * Creates one HandlerThread on first use and queues every request on it, so requests run strictly
 * one after another. Each answer is parked in ResponseCache under its runnable and then taken out
 * on the main thread for the listener. release stops the thread, and the next request starts a new
 * one.
 */
package com.vellazo.sdk.net.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Sends the requests one after another on its own thread and hands the answers to the main thread.
 */
public class RequestManager {

	private static HandlerThread thread;
	private static Handler handler;

	public static synchronized void request(final int requestCode, final HttpUriRequest request,
			final ResponseListener listener) {
		if (null == thread) {
			thread = new HandlerThread("vellazo-requests");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		// Runs on the caller's thread before the request is queued.
		listener.onStatusChanged(requestCode);
		final Handler main = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			public void run() {
				// The runnable itself is the key and is unique per request, so answers from
				// different requests never mix in the cache.
				final Object key = this;
				ResponseCache.put(key, execute(requestCode, request, listener));
				main.post(new Runnable() {

					public void run() {
						Object answer = ResponseCache.take(key);
						if (answer instanceof Integer) {
							listener.onResultCode(requestCode, (Integer) answer);
						} else if (null != answer) {
							listener.onDataReceived(requestCode, answer);
						}
					}
				});
			}
		});
	}

	private static Object execute(int requestCode, HttpUriRequest request,
			ResponseListener listener) {
		try {
			HttpResponse response = SessionStore.getClient().execute(request);
			try {
				Object result = listener.parseResponse(requestCode, response);
				// When the parser returns null, the HTTP status, for example 500, goes to
				// onResultCode instead.
				return null != result ? result : (Object) response.getStatusLine().getStatusCode();
			} finally {
				// The entity is always consumed, even if parsing throws, so the pooled connection
				// is free for the next request.
				EntityUtils.consumeQuietly(response.getEntity());
			}
		} catch (IOException e) {
			// A failed connection or read becomes the result code -1.
			return -1;
		}
	}

	public static synchronized void release() {
		if (null != thread) {
			thread.quit();
			thread = null;
			handler = null;
		}
	}
}
