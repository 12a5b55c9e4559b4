/*
 * Notifies its listener on the main thread before starting and then runs Api.updateChannels in the
 * background. It reports nothing when done, so the new channels can only be read afterwards from
 * what PaymentPrefs stored.
 */
package com.vellazo.sdk.net.task;

import android.content.Context;
import android.os.AsyncTask;

import com.vellazo.sdk.net.Api;

/**
 * After sign-in, fetches which payment channels are open for the account.
 */
public class UpdateTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private TaskListener listener;

	public UpdateTask(Context context, TaskListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onRequestStarted();
	}

	@Override
	protected Void doInBackground(Void... params) {
		Api.updateChannels(context);
		return null;
	}
}
