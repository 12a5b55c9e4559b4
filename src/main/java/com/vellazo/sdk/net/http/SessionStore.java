/*
 * Creates one DefaultHttpClient with a pooling connection manager on first use and hands it out
 * until release shuts its connections down. The next getClient then builds a fresh client.
 */
package com.vellazo.sdk.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The HTTP client, with its connections, that every request of the SDK shares.
 */
public class SessionStore {

	private static HttpClient client;

	public static synchronized HttpClient getClient() {
		if (null == client) {
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return client;
	}

	public static synchronized void release() {
		if (null != client) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
