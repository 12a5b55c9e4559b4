package com.garrato;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class AmountTouchListener implements View.OnTouchListener {
	final CardShop shop;
	AmountTouchListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * The first touch clears the preset "0" so the amount can be typed; a tap opens the soft
	 * keyboard. False lets the touch still reach the field.
	 */
	public final boolean onTouch (View view , MotionEvent event) {
		if (shop.firstInput) {
			shop.firstInput=false;
			((EditText)view).setText ("");
		}
		if (event.getAction ()==MotionEvent.ACTION_UP)
			((InputMethodManager)shop.getSystemService (Context.INPUT_METHOD_SERVICE)).showSoftInput (view , 0);
		return false;
	}
}
