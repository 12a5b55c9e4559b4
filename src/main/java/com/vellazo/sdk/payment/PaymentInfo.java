/*
 * Serializable, so it can travel as an Intent extra. The constructor fixes app name, pay name,
 * amount and pay type; username and password have setters, while appKey and appId have getters but
 * neither a setter nor a constructor parameter.
 */
package com.vellazo.sdk.payment;

import java.io.Serializable;

/**
 * A payment the game asks for: its application, what is paid for, the amount in vouchers and the
 * payment type, which PaymentsActivity hands back as com.mappn.sdk.paymenttype. The account fills
 * in the user name (and password) once it is signed in. The app key and id are not given by this
 * game, so they stay empty.
 */
public class PaymentInfo implements Serializable {

	/**
	 * Declared explicitly, so adding or removing fields does not change the stream version that
	 * Java serialization checks.
	 */
	private static final long serialVersionUID = 1L;

	private String appName;
	private String payName;
	private int amount;
	private String payType;
	private String username;
	private String password;
	private String appKey;
	private String appId;

	/**
	 * Leaves every field null or 0.
	 */
	public PaymentInfo() {
	}

	public PaymentInfo(String appName, String payName, int amount, String payType) {
		this.appName = appName;
		this.payName = payName;
		this.amount = amount;
		this.payType = payType;
	}

	public String getAppName() {
		return appName;
	}

	public String getPayName() {
		return payName;
	}

	public int getAmount() {
		return amount;
	}

	public String getPayType() {
		return payType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppId() {
		return appId;
	}
}
