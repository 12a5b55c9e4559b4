/*
 * Resets the open-card panel for a new card and puts the cursor back in the number field.
 */
package com.garrato;

import android.view.View;

final class OpenCardChooseClickListener implements View.OnClickListener {
	final CardShop shop;
	OpenCardChooseClickListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * Chooses another card: clears the number, the password and the last answer.
	 */
	public final void onClick (View view) {
		shop.openCardNumberInput.setText ("");
		shop.openCardPasswordInput.setText ("");
		shop.resultText.setText ("");
		shop.openCardNumberInput.requestFocus ();
	}
}
