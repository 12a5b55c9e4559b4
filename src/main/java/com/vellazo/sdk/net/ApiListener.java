/*
 * Reached through Api's wrap, which passes each request code on unchanged. Parsed data arrives at
 * onResult and result codes arrive at onError.
 */
package com.vellazo.sdk.net;

import org.apache.http.HttpResponse;

/**
 * Hears the account service's answers: parseResponse on the request thread, then onResult or
 * onError (a result code, -1 when the service could not be reached) on the main thread.
 */
public interface ApiListener {

	Object parseResponse(int requestType, HttpResponse response);

	void onResult(int requestType, Object result);

	void onError(int requestType, int errorCode);
}
