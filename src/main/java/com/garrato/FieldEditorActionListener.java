/*
 * Shared editor-action handling for card-shop input fields: every editor action, whatever its
 * actionId, posts message 1 to the shop's handler.
 */
package com.garrato;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The editor-action listener of a card-shop input field.
 */

class FieldEditorActionListener implements TextView.OnEditorActionListener {
	final CardShop shop;
	FieldEditorActionListener (CardShop cardShop) {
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
