/*
 * Keeps the shop's recharge choice in step with its spinner. The selected position becomes
 * rechargeType and also picks the entry of importantTips shown as the tip text, so importantTips
 * needs an entry for every spinner position.
 */
package com.garrato;

import android.view.View;
import android.widget.AdapterView;

final class RechargeTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final CardShop shop;
	RechargeTypeSelectedListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * The chosen card type is what requestRecharge sends; its tip shows below the fields.
	 */
	public final void onItemSelected (AdapterView<?> parent , View view , int position , long id) {
		shop.rechargeType=position;
		shop.importantTipsText.setText (shop.importantTips[position]);
	}

	public final void onNothingSelected (AdapterView<?> parent) {
	}
}
