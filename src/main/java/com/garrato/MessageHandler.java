/*
 * Handles card-shop replies on the main thread, since the handler is tied to the main looper
 * whatever thread creates it. Replies that arrive while another screen is in front are dropped.
 */
package com.garrato;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 卡牌商店收到的、没有 CardLoader 等待的回复；what 为回复的子命令
 */

final class MessageHandler extends Handler {
	MessageHandler () {
		super (Looper.getMainLooper ());
	}

	public final void handleMessage (Message msg) {
		CardShop shop=CardShop.instance;
		if (shop==null || KaKa.activity!=shop) return;
		switch (msg.what) {
			case 11 :
			case 12 :
			case 23 :
			case 24 :
				// The group list changed.
				KaKa.dismissPopups ();
				if (CardShop.layoutState==1) CardShop.openPanel (shop , 1);
			break;
			case 17 :
				KaKa.dismissPopups ();
				// msg.obj must be a String, which becomes the alert's message; the title is the
				// selected group's or camp's name.
				CardShop.showAlert (shop , shop , KaKa.bagList[CardShop.selectedGroup].name , (String)msg.obj);
			break;
			case 19 :
				KaKa.dismissPopups ();
				CardShop.showAlert (shop , shop , KaKa.cardStatList[CardShop.selectedCamp].name , (String)msg.obj);
			break;
			default :
			break;
		}
	}
}
