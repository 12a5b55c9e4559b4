/*
 * Plain fields that Api.chargePhoneCard sends as form values, with amount sent as its decimal
 * string.
 */
package com.vellazo.sdk.charge.model;

/**
 * A phone card charge; the amount is in hundredths of the face value.
 */
public class PhoneCardOrder {

	public String cardType;
	public String cardNumber;
	public String password;
	public int amount;
}
