/*
 * A synchronized static map shared by the request thread and the main thread. take removes each
 * answer as it reads it, so every answer is delivered at most once.
 */
package com.vellazo.sdk.net.http;

import java.util.HashMap;

/**
 * Holds each answer from the request thread until the main thread hands it over. release drops the
 * ones not yet handed over, so a closed page is not called back.
 */
public class ResponseCache {

	private static HashMap<Object, Object> answers = new HashMap<Object, Object>();

	static synchronized void put(Object key, Object answer) {
		answers.put(key, answer);
	}

	static synchronized Object take(Object key) {
		return answers.remove(key);
	}

	public static synchronized void release() {
		answers.clear();
	}
}
