package com.garrato;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	final MainActivity activity;
	private final Dialog dialog;
	DialogDismissListener (MainActivity mainActivity , Dialog dg) {
		activity=mainActivity;
		dialog=dg;
	}
	
	/**
	 * Closes the dialog given at construction, whichever view was clicked.
	 */
	@Override
	public final void onClick (View view) {
		dialog.dismiss ();
	}
}
