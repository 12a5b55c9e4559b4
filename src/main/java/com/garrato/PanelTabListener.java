/*
 * Changes CardShop.layoutState, a static that MessageHandler also reads, before the buttons and
 * panel are drawn. Panel 10 is the open-card panel, and every other number goes to openPanel.
 */
package com.garrato;

import android.view.View;

/**
 * A top tab of the card shop: shows its panel with its tab highlighted; the tab already shown does
 * nothing.
 */

class PanelTabListener implements View.OnClickListener {
	final CardShop shop;
	private final int panel;

	PanelTabListener (CardShop shop , int panel) {
		this.shop=shop;
		this.panel=panel;
	}

	public final void onClick (View view) {
		if (CardShop.layoutState!=panel) {
			CardShop.layoutState=panel;
			shop.showTopButtons (panel);
			if (panel==10)
				CardShop.showOpenCardPanel (shop);
			else
				CardShop.openPanel (shop , panel);
		}
	}
}
