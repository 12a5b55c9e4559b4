/*
 * Touch handling of the amount field: the shop's first touch empties the field, then the shared
 * handling opens the soft keyboard.
 */
package com.garrato;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class AmountTouchListener extends FieldTouchListener {
	AmountTouchListener (CardShop cardShop) { super (cardShop); }

	/**
	 * The first touch clears the preset "0" so the amount can be typed.
	 */
	public final boolean onTouch (View view , MotionEvent event) {
		// firstInput belongs to the shop, so only one touch per shop clears the text, and later
		// touches keep what was typed.
		if (shop.firstInput) {
			shop.firstInput=false;
			((EditText)view).setText ("");
		}
		return super.onTouch (view , event);
	}
}
