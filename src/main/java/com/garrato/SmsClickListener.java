/*
 * Reads rechargeAmount at the moment of the click and sets both texts before making the row
 * visible. Each click therefore shows the figures for the amount held right then. The row stays
 * visible afterwards, and this listener starts no payment.
 */
package com.garrato;

import android.view.View;
import android.widget.TextView;

final class SmsClickListener implements View.OnClickListener {
	final CardShop shop;
	SmsClickListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * Shows the SMS exchange row with the tickets last entered and the gold they buy.
	 */
	public final void onClick (View view) {
		((TextView)shop.findViewById (R.id.gfan_ticket_sms)).setText ("机锋券" + shop.rechargeAmount + ":");
		((TextView)shop.findViewById (R.id.exchange_glod_sms)).setText (CardShop.formatAmount (shop.rechargeAmount));
		shop.findViewById (R.id.layout_sms_exchange).setVisibility (View.VISIBLE);
	}
}
