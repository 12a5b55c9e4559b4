/*
 * RequestManager calls onStatusChanged on the thread that calls request. It then calls at most one
 * of the two delivery methods, and neither when the answer was dropped.
 */
package com.vellazo.sdk.net.http;

import org.apache.http.HttpResponse;

/**
 * Hears one request of RequestManager: onStatusChanged when it is sent, parseResponse on the
 * request thread, then on the main thread onDataReceived with what parseResponse gave, or
 * onResultCode with a result code (-1 when the service could not be reached, the HTTP status when
 * parseResponse gave nothing).
 */
public interface ResponseListener {

	void onStatusChanged(int requestCode);

	Object parseResponse(int requestCode, HttpResponse response);

	void onDataReceived(int requestCode, Object data);

	void onResultCode(int requestCode, int resultCode);
}
