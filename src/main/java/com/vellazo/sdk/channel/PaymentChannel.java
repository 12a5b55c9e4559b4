/*
 * Holds a channel's type string, set once in the constructor and afterwards only read.
 */
package com.vellazo.sdk.channel;

/**
 * One entry of the payment method list.
 */
public class PaymentChannel {

	private String type;

	public PaymentChannel(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
