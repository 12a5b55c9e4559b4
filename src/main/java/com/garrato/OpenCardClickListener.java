/*
 * Starts a card opening. The fields are read and trimmed on the UI thread and the connect dialog
 * goes up; the background thread then only calls CardShop.postOpenCard with the open_card_url
 * setting.
 */
package com.garrato;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

final class OpenCardClickListener implements View.OnClickListener {
	final CardShop shop;
	OpenCardClickListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * Posts the card number and password to the open-card service on a thread of its own, since
	 * Android allows no network I/O on the UI thread; postOpenCard shows the answer.
	 */
	public final void onClick (View view) {
		// The map is final so the thread's Runnable can capture it, and it is filled before the
		// thread starts.
		final Map<String , String> fields=new HashMap<String , String> ();
		fields.put ("user_id" , String.valueOf (KaKa.userInfo.userId));
		fields.put ("card_no" , shop.openCardNumberInput.getText ().toString ().trim ());
		fields.put ("card_pwd" , shop.openCardPasswordInput.getText ().toString ().trim ());
		KaKa.showConnectDialog (KaKa.appContext , KaKa.rootView , "开卡中......");
		new Thread (new Runnable () {
			public void run () {
				CardShop.postOpenCard (shop , KaKa.settings.getProperty ("open_card_url") , fields);
			}
		}).start ();
	}
}
