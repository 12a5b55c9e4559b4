/*
 * Runs the shop screen's follow-up work on the handler's thread, chosen by msg.what. The cases
 * reopen the first panel, hide the soft keyboard, restore the group row buttons, and report
 * purchase and recharge outcomes. Every outcome case first dismisses the popups and then reads the
 * outcome from KaKa.shopResult or KaKa.rechargeMessage. Those fields must therefore be set before
 * the message is sent, or the previous outcome is shown.
 */
package com.garrato;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * 卡牌商店界面的消息：what 为 CardShop.sendMessage 的参数、pollState 或 pendingRequest
 */

final class ShopHandler extends Handler {
	final CardShop shop;

	ShopHandler (CardShop shop) {
		this.shop=shop;
	}

	public final void handleMessage (Message msg) {
		switch (msg.what) {
			case 0 :
				// The card statistics are reloaded: show the camps.
				KaKa.dismissPopups ();
				CardShop.layoutState=0;
				shop.showTopButtons (0);
				CardShop.openPanel (shop , 0);
			break;
			case 1 :
				// After an input field's editor action, and from RefreshTask once the shop is open.
				((InputMethodManager)shop.getSystemService (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow (shop.rootView.getWindowToken () , 0);
			break;
			case 3 :
				// A group row is bound: its buttons get their images and a click on the row acts.
				CardShop.groupClicksIgnored=false;
				shop.groupLoadButton.setBackgroundDrawable (ButtonDrawables.create (shop.groupLoadNormal , shop.groupLoadPressed));
				shop.groupDeleteButton.setBackgroundDrawable (ButtonDrawables.create (shop.groupDeleteNormal , shop.groupDeletePressed));
			break;
			case 4 :
				KaKa.dismissPopups ();
				// Only a shopResult of 0 opens the draw result. Every other value, whatever it is,
				// is reported as the low-balance failure.
				if (KaKa.shopResult==0)
					CardShop.showDrawResultDialog (shop , shop.selectedGoods);
				else
					CardShop.toast (shop , "余额不足，购买失败");
				// The balance is refreshed after either outcome, so a failed purchase still shows
				// the current figure.
				showBalance ();
			break;
			case 10 :
				KaKa.dismissPopups ();
				CardShop.toast (shop , KaKa.shopResult==0 ? "购买成功" : "余额不足，购买失败");
				showBalance ();
			break;
			case 5 :
			case 41 :
				// Gfan exchange (5) or card recharge (41) answered: the game server's answer.
				KaKa.dismissPopups ();
				CardShop.toast (shop , KaKa.rechargeMessage);
			break;
			default :
			break;
		}
	}

	/**
	 * Shows gold from KaKa.userInfo when mallTab is 2 and copper for any other tab value.
	 */
	private void showBalance () {
		CardShop.goldText.setText (String.valueOf (CardShop.mallTab==2 ? KaKa.userInfo.gold : KaKa.userInfo.copper));
	}
}
