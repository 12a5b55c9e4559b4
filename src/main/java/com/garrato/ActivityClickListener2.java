/*
 * Click listener that keeps a MainActivity reference; its onClick does nothing with the clicked
 * view.
 */
package com.garrato;

import android.view.View;

final class ActivityClickListener2 implements View.OnClickListener {
	final MainActivity activity;
	ActivityClickListener2 (MainActivity mainActivity) {
		activity=mainActivity;
	}
	
	@Override
	public final void onClick (View view) {}
}
