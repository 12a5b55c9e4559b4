/*
 * Card group tab; passes 1 to PanelTabListener.
 */
package com.garrato;

/**
 * 卡牌商店的卡组标签
 */

final class GroupTabListener extends PanelTabListener {
	GroupTabListener (CardShop shop) { super (shop , 1); }
}
