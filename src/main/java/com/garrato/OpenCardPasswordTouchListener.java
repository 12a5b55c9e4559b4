package com.garrato;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class OpenCardPasswordTouchListener implements View.OnTouchListener {
	final CardShop shop;
	OpenCardPasswordTouchListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * A tap opens the soft keyboard on the field; false lets the touch still reach it.
	 */
	public final boolean onTouch (View view , MotionEvent event) {
		if (event.getAction ()==MotionEvent.ACTION_UP)
			((InputMethodManager)shop.getSystemService (Context.INPUT_METHOD_SERVICE)).showSoftInput (view , 0);
		return false;
	}
}
