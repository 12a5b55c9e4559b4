/*
 * Stores the position the user clicked in the activity's selectedAmountIndex without checking or
 * converting it. The value is an index into the dialog's own list.
 */
package com.vellazo.sdk.charge;

import android.content.DialogInterface;

/**
 * Remembers which face value was chosen.
 */
class AmountChoiceListener implements DialogInterface.OnClickListener {

	private ChargeActivity activity;

	AmountChoiceListener(ChargeActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.selectedAmountIndex = which;
	}
}
