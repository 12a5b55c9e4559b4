/*
 * Keeps the base class's pause and interrupt handling, and only swaps the query for the phone card
 * status request on the activity's current orderNo.
 */
package com.vellazo.sdk.charge;

import com.vellazo.sdk.net.Api;

/**
 * Asks again, after a pause, how the phone card charge of the current order went.
 */
class PhoneCardQueryTask extends PaymentQueryTask {

	PhoneCardQueryTask(ChargeActivity activity) {
		super(activity);
	}

	@Override
	void query() {
		Api.queryPhoneCardCharge(activity.getApplicationContext(), activity, activity.orderNo);
	}
}
