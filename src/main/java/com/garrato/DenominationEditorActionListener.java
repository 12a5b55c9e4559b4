package com.garrato;

import android.view.KeyEvent;
import android.widget.TextView;

final class DenominationEditorActionListener implements TextView.OnEditorActionListener {
	final CardShop shop;
	DenominationEditorActionListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * As for the amount field: message 1 to the shop, and false keeps the default editor action.
	 */
	public final boolean onEditorAction (TextView view , int actionId , KeyEvent event) {
		shop.handler.sendEmptyMessage (1);
		return false;
	}
}
