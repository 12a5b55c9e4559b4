/*
 * Adds nothing to FieldTouchListener; it only hands over the card shop.
 */
package com.garrato;

final class OpenCardNumberTouchListener extends FieldTouchListener {
	OpenCardNumberTouchListener (CardShop cardShop) { super (cardShop); }
}
