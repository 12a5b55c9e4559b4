/*
 * Reads pollState anew on every run, so changing that field changes which message each later tick
 * sends to the shop.
 */
package com.garrato;

import java.util.TimerTask;

/**
 * Runs on the shop's refresh timer and hands pollState to the shop's handler.
 */

final class RefreshTask extends TimerTask {
	final CardShop shop;

	RefreshTask (CardShop shop) {
		this.shop=shop;
	}

	public final void run () {
		shop.sendMessage (shop.pollState);
	}
}
