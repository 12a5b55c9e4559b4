/*
 * Adds nothing to FieldTouchListener; it only passes the card shop.
 */
package com.garrato;

final class OpenCardPasswordTouchListener extends FieldTouchListener {
	OpenCardPasswordTouchListener (CardShop cardShop) { super (cardShop); }
}
