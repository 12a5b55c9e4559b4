/*
 * Click listener that dismisses the Dialog given at construction when the view it is set on is
 * clicked.
 */
package com.garrato;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final Dialog dialog;
	DialogDismissClickListener (MainActivity mainActivity , Dialog dg) {
		activity=mainActivity;
		dialog=dg;
	}
	
	@Override
	public final void onClick (View view) {
		dialog.dismiss ();
	}
}
