/*
 * Adds nothing to FieldKeyListener; it only hands over the card shop.
 */
package com.garrato;

final class OpenCardNumberKeyListener extends FieldKeyListener {
	OpenCardNumberKeyListener (CardShop cardShop) { super (cardShop); }
}
