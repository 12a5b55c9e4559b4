/*
 * Closes the activity's share dialog on click, then runs the activity's share-dialog-closed step.
 */
package com.garrato;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {
	final MainActivity activity;
	CloseDialogClickListener (MainActivity mainActivity) {
		activity=mainActivity;
	}
	
	@Override
	public final void onClick (View view) {
		activity.shareDialog.dismiss ();
		MainActivity.onShareDialogClosed (activity);
	}
}
