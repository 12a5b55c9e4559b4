/*
 * A click only sends the pawnshop data request; layoutState and the tabs are left unchanged here.
 */
package com.garrato;

import android.view.View;

/**
 * 卡牌商店的当铺标签：读取当铺数据，回复打开当铺
 */

final class PawnTabListener implements View.OnClickListener {
	final CardShop shop;

	PawnTabListener (CardShop shop) {
		this.shop=shop;
	}

	public final void onClick (View view) {
		CardShop.requestPawnshopData ();
	}
}
