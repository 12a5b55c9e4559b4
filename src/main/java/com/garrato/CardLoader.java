/*
 * Waits on its own thread for a reply that the UI thread flags in KaKa.cardShopPending, then sends
 * the shop its pendingRequest. Creating it also starts it.
 */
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
		// Gives up silently after KaKa.requestTimeout, which is 10 s by default.
		long deadline=System.currentTimeMillis () + KaKa.requestTimeout;
		try {
			// A loader that a newer request has replaced as requestTask leaves the reply to it.
			while (!(KaKa.cardShopPending && CardShop.requestTask==this)) {
				if (System.currentTimeMillis ()>deadline) return;
				Thread.sleep (50);
			}
		} catch (InterruptedException exception) {
			return;
		}
		// Cleared before sending, so the next loader waits for a new reply.
		KaKa.cardShopPending=false;
		shop.sendMessage (CardShop.pendingRequest);
	}
}
