/*
 * Recharge tab; passes 4 to PanelTabListener, the same value as GfanTabListener.
 */
package com.garrato;

/**
 * 卡牌商店的充值标签
 */

final class DcnTabListener extends PanelTabListener {
	DcnTabListener (CardShop shop) { super (shop , 4); }
}
