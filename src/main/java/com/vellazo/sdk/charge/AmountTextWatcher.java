/*
 * Re-checks the whole field after every edit. It parses the text as an int and then sets the
 * submit button and the error text from that single value.
 */
package com.vellazo.sdk.charge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Submit is enabled only while the amount field holds a number above 0.
 */
class AmountTextWatcher implements TextWatcher {

	private ChargeActivity activity;

	AmountTextWatcher(ChargeActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		int amount = 0;
		// Any text that does not parse as an int counts as 0. That covers empty text, a lone sign,
		// letters and numbers beyond int range. So "", "0", "-5" and "3000000000" all disable
		// submit and show the error.
		try {
			amount = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			// an empty field is no amount
		}
		activity.submitButton.setEnabled(amount > 0);
		activity.errorText.setText("请输入大于0的数量");
		activity.errorText.setVisibility(amount > 0 ? View.GONE : View.VISIBLE);
	}
}
