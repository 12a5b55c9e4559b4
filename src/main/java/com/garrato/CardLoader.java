package com.garrato;

/**
 * 等待商店请求的回复：回复到达后向商店发送 pendingRequest
 */

final class CardLoader extends Thread {
	final CardShop shop;

	CardLoader (CardShop shop) {
		this.shop=shop;
		start ();
	}

	public final void run () {
		long deadline=System.currentTimeMillis () + KaKa.requestTimeout;
		try {
			while (!KaKa.cardShopPending) {
				if (System.currentTimeMillis ()>deadline) return;
				Thread.sleep (50);
			}
		} catch (InterruptedException exception) {
			return;
		}
		KaKa.cardShopPending=false;
		shop.sendMessage (CardShop.pendingRequest);
	}
}
