/*
 * A PanelTabListener that always passes panel index 2 of the given shop to its base class.
 */
package com.garrato;

/**
 * 卡牌商店的商城标签
 */

final class ShopTabListener extends PanelTabListener {
	ShopTabListener (CardShop shop) { super (shop , 2); }
}
