/*
 * Plain fields, each filled from one entry of the service's cardTypes array by
 * JsonParser.parsePhoneCardInfo.
 */
package com.vellazo.sdk.charge.model;

/**
 * A kind of phone card: its face values (comma-separated) and the lengths of number and password.
 */
public class PhoneCardType {

	public String name;
	public String code;
	public String amounts;
	public int cardNumberLength;
	public int passwordLength;
}
