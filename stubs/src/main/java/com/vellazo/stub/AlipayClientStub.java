/*
 * STAND-IN for the alipay client, a program this machine can't have: the pay service the SDK's
 * AlipayHelper binds to. It answers every order "not paid" (what 0) and never pays. A test hands
 * binder() to Robolectric's bindService.
 */
package com.vellazo.stub;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class AlipayClientStub {

	public static IBinder binder() {
		return new Messenger(new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				try {
					msg.replyTo.send(Message.obtain(null, 0));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).getBinder();
	}
}
