/*
 * Starts PaymentsActivity for an SMS payment of the shop's current rechargeAmount and waits for
 * its result under request code 10.
 */
package com.garrato;

import android.content.Intent;
import android.view.View;

import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.payment.PaymentsActivity;

final class SmsExchangeClickListener implements View.OnClickListener {
	final CardShop shop;
	SmsExchangeClickListener (CardShop cardShop) {
		shop=cardShop;
	}

	/**
	 * Pays the amount shown by SMS; onActivityResult takes the answer under the same request code
	 * as startGfanPayment and tells the two apart by the payment type "SMS".
	 */
	public final void onClick (View view) {
		Intent intent=new Intent (KaKa.appContext , PaymentsActivity.class);
		intent.putExtra ("com.mappn.sdk.paymentinfo" , new PaymentInfo ("卡卡西游MO" , "短信充值" , (int)shop.rechargeAmount , "SMS"));
		// The shop, not the application context, starts the activity. This is what routes the
		// result back to the shop's onActivityResult, and the intent's component is all that
		// appContext supplies.
		shop.startActivityForResult (intent , 10);
	}
}
