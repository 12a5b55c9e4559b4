package com.vellazo.sdk.charge;

import com.vellazo.sdk.net.Api;
import com.vellazo.sdk.util.Constants;

/**
 * Asks again, after a pause, how the phone card charge of the current order went.
 */
class PhoneCardQueryTask implements Runnable {

	private ChargeActivity activity;

	PhoneCardQueryTask(ChargeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Thread.sleep(Constants.QUERY_INTERVAL);
		} catch (InterruptedException e) {
			return;
		}
		Api.queryPhoneCardCharge(activity.getApplicationContext(), activity, activity.orderNo);
	}
}
