/*
 * Built on the main looper, so the alipay client's reply is handled on the UI thread, where
 * dialogs may be changed, whichever thread delivers it.
 */
package com.vellazo.sdk.charge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellazo.sdk.net.Api;

/**
 * Hears the alipay client's answer (what 1: paid). A paid order is then confirmed with the
 * service, which starts the polling window; anything else fails the charge.
 */
class AlipayResultHandler extends Handler {

	private ChargeActivity activity;

	AlipayResultHandler(ChargeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (1 == msg.what) {
			activity.lastRequestTime = System.currentTimeMillis();
			Api.queryAlipayOrder(activity.getApplicationContext(), activity, activity.orderNo);
		} else {
			// Any what other than 1 ends up here. That includes the 0 AlipayHelper sends when the
			// message cannot reach the client. Dialog 6 is closed and dialog 9 shown.
			activity.removeDialog(6);
			activity.showDialog(9);
		}
	}
}
