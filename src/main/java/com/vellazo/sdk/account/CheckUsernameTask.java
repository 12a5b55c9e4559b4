/*
 * A Runnable that, on whatever thread runs it, sends the user-name check through Api under request
 * code 2. The activity is passed as the listener, so the answer comes back to it.
 */
package com.vellazo.sdk.account;

import com.vellazo.sdk.net.Api;

/**
 * Asks the service whether a user name can be registered; 213 and 214 come back to the
 * activity's onError.
 */
class CheckUsernameTask implements Runnable {

	private LoginActivity activity;
	private String username;

	CheckUsernameTask(LoginActivity activity, String username) {
		this.activity = activity;
		this.username = username;
	}

	public void run() {
		Api.checkUsername(activity.getApplicationContext(), activity, username);
	}
}
