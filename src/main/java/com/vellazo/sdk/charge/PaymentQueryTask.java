package com.vellazo.sdk.charge;

import com.vellazo.sdk.net.Api;
import com.vellazo.sdk.util.Constants;

/**
 * Asks again, after a pause, whether the alipay order is paid.
 */
class PaymentQueryTask implements Runnable {

	private ChargeActivity activity;

	PaymentQueryTask(ChargeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Thread.sleep(Constants.QUERY_INTERVAL);
		} catch (InterruptedException e) {
			return;
		}
		Api.queryAlipayOrder(activity.getApplicationContext(), activity, activity.orderNo);
	}
}
