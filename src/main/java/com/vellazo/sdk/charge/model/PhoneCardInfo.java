/*
 * Collects the card types parsed from the service. getCardTypeNames copies their names into a new
 * array in list order, and the array is empty when no types arrived.
 */
package com.vellazo.sdk.charge.model;

import java.util.ArrayList;

/**
 * The phone card types the service takes.
 */
public class PhoneCardInfo {

	public ArrayList<PhoneCardType> cardTypes = new ArrayList<PhoneCardType>();

	public String[] getCardTypeNames() {
		String[] names = new String[cardTypes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cardTypes.get(i).name;
		}
		return names;
	}
}
