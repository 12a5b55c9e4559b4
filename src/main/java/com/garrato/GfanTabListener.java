/*
 * Ticket exchange tab; passes 4 to PanelTabListener, like DcnTabListener.
 */
package com.garrato;

/**
 * 卡牌商店的机锋券兑换标签
 */

final class GfanTabListener extends PanelTabListener {
	GfanTabListener (CardShop shop) { super (shop , 4); }
}
