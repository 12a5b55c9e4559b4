/*
 * Sleeps for Constants.QUERY_INTERVAL on whatever thread runs it and then calls query, which
 * subclasses override to pick the status request. An interrupt during the sleep ends run without
 * querying.
 */
package com.vellazo.sdk.charge;

import com.vellazo.sdk.net.Api;
import com.vellazo.sdk.util.Constants;

/**
 * Asks again, after a pause, whether the alipay order is paid.
 */
class PaymentQueryTask implements Runnable {

	ChargeActivity activity;

	PaymentQueryTask(ChargeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Thread.sleep(Constants.QUERY_INTERVAL);
		} catch (InterruptedException e) {
			return;
		}
		query();
	}

	void query() {
		Api.queryAlipayOrder(activity.getApplicationContext(), activity, activity.orderNo);
	}
}
