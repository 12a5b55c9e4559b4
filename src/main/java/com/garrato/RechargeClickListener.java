/*
 * Forwards every click on its view to CardShop.requestRecharge, passing the shop it was built
 * with.
 */
package com.garrato;

import android.view.View;

final class RechargeClickListener implements View.OnClickListener {
	final CardShop shop;
	RechargeClickListener (CardShop cardShop) {
		shop=cardShop;
	}

	public final void onClick (View view) {
		CardShop.requestRecharge (shop);
	}
}
