/*
 * Maps each payment type key to a PaymentType with a display name, plus an icon for alipay only.
 * Each object made is cached in a static map until clear empties it. TYPES and NAMES pair up by
 * index, so the two arrays must keep the same length and order.
 */
package com.vellazo.sdk.channel;

import android.graphics.drawable.Drawable;

import com.vellazo.sdk.util.SdkUtils;

import java.util.HashMap;

/**
 * The payment types by their names: phone card, alipay and G coin exchange.
 */
public class PaymentType {

	public static final String[] TYPES = { "phonecard", "alipay", "g" };
	private static final String[] NAMES = { "话费充值卡", "支付宝", "G币兑换" };
	private static HashMap<String, PaymentType> types = new HashMap<String, PaymentType>();

	private String name;
	private Drawable icon;

	private PaymentType(String name, Drawable icon) {
		this.name = name;
		this.icon = icon;
	}

	/**
	 * Made on first use, so the icon is read once until clear.
	 */
	public static PaymentType get(String type) {
		// A key missing from TYPES matches nothing and returns null. Such a key is never cached,
		// so it is looked up again each time.
		PaymentType paymentType = types.get(type);
		if (null == paymentType) {
			for (int i = 0; i < TYPES.length; i++) {
				if (TYPES[i].equals(type)) {
					paymentType = new PaymentType(NAMES[i], "alipay".equals(type) ? SdkUtils
							.getAssetDrawable(SdkUtils.isNormalDensity() ? "alipay.png"
									: "alipay_hdpi.png") : null);
					types.put(type, paymentType);
				}
			}
		}
		return paymentType;
	}

	public static void clear() {
		types.clear();
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}
}
