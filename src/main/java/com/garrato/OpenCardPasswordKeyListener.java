/*
 * Adds nothing to FieldKeyListener; it only passes the card shop.
 */
package com.garrato;

final class OpenCardPasswordKeyListener extends FieldKeyListener {
	OpenCardPasswordKeyListener (CardShop cardShop) { super (cardShop); }
}
