/*
 * Shared key handling of card-shop input fields, used by each field's subclass without change:
 * Enter hides the soft keyboard.
 */
package com.garrato;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The key listener of a card-shop input field.
 */

class FieldKeyListener implements View.OnKeyListener {
	final CardShop shop;
	FieldKeyListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * Enter closes the soft keyboard; false lets the key reach the field.
	 */
	public final boolean onKey (View view , int keyCode , KeyEvent event) {
		// Only the key's release counts, so one press hides the keyboard once rather than on both
		// its down and up events.
		if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction ()==KeyEvent.ACTION_UP)
			((InputMethodManager)shop.getSystemService (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow (view.getWindowToken () , 0);
		return false;
	}
}
