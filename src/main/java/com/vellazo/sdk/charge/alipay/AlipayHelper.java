/*
 * Binds to the client's pay service using an explicit package. Once connected, it sends one
 * message carrying the order parameter and a Messenger that wraps the given handler, so the
 * client's reply reaches that handler. It then unbinds at once.
 */
package com.vellazo.sdk.charge.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Hands an order to the alipay client's pay service: a message with the order's parameter under
 * "param", answered to the given handler with what 1 when paid.
 */
public class AlipayHelper {

	public static final String CLIENT_PACKAGE = "com.alipay.client";
	private static final String ACTION_PAY = "com.alipay.client.PAY";

	/**
	 * False when the client's pay service cannot be bound.
	 */
	public boolean pay(final String param, final Handler handler, Activity activity) {
		final Context context = activity.getApplicationContext();
		Intent intent = new Intent(ACTION_PAY).setPackage(CLIENT_PACKAGE);
		// bindService returns before any connection exists, and the message is sent later from
		// onServiceConnected. A true result therefore means only that binding started, not that
		// the order was handed over.
		return context.bindService(intent, new ServiceConnection() {

			public void onServiceConnected(ComponentName name, IBinder service) {
				Message msg = Message.obtain();
				msg.getData().putString("param", param);
				msg.replyTo = new Messenger(handler);
				try {
					new Messenger(service).send(msg);
				} catch (RemoteException e) {
					// A failed send is reported to the same handler as what 0, which the handler
					// treats as not paid.
					handler.sendEmptyMessage(0);
				}
				context.unbindService(this);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}
}
