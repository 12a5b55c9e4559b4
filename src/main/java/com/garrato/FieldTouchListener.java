/*
 * Shared touch handling of card-shop input fields. onTouch is not final, so a field such as the
 * amount field can run its own step first.
 */
package com.garrato;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The touch listener of a card-shop input field.
 */

class FieldTouchListener implements View.OnTouchListener {
	final CardShop shop;
	FieldTouchListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * A tap opens the soft keyboard on the field; false lets the touch still reach it.
	 */
	public boolean onTouch (View view , MotionEvent event) {
		// Acts only on the finger's release, so once per tap.
		if (event.getAction ()==MotionEvent.ACTION_UP)
			((InputMethodManager)shop.getSystemService (Context.INPUT_METHOD_SERVICE)).showSoftInput (view , 0);
		return false;
	}
}
