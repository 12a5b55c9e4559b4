/*
 * Runs Api.updateChannels off the main thread and then calls the callback on the main thread. The
 * callback runs whether or not the update succeeded, because updateChannels swallows its errors.
 * AsyncTask requires the task to be started from the main thread.
 */
package com.vellazo.sdk.net.http;

import android.content.Context;
import android.os.AsyncTask;

import com.vellazo.sdk.net.Api;
import com.vellazo.sdk.net.ApiCallback;

/**
 * Once the phone card types are in, fetches the open channels before the card form is built.
 */
public class PreloadTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private ApiCallback callback;

	public PreloadTask(Context context, ApiCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Api.updateChannels(context);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.onCardTypesReady();
	}
}
