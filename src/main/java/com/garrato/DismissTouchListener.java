/*
 * Touch listener that dismisses the activity's menu popup on any touch event on its view.
 */
package com.garrato;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	DismissTouchListener (MainActivity mainActivity) {
		activity=mainActivity;
	}
	
	public final boolean onTouch (View view , MotionEvent motionEvent) {
		activity.menuPopup.dismiss ();
		// Returning false leaves the event unconsumed, so the view still handles it.
		return false;
	}
}
