/*
 * A PanelTabListener for panel 10, which opens showOpenCardPanel, not openPanel.
 */
package com.garrato;

/**
 * 卡牌商店的开卡标签
 */

final class OpenCardTabListener extends PanelTabListener {
	OpenCardTabListener (CardShop shop) { super (shop , 10); }
}
