/*
 * Button listener that hands each tap straight to CardShop.startGfanPayment with its shop.
 */
package com.garrato;

import android.view.View;

final class ExchangeClickListener implements View.OnClickListener {
	final CardShop shop;
	ExchangeClickListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * Pays the amount last entered in Gfan tickets; onActivityResult takes the answer.
	 */
	public final void onClick (View view) {
		CardShop.startGfanPayment (shop);
	}
}
