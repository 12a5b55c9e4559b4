/*
 * The card number field uses the shared Enter key handling unchanged.
 */
package com.garrato;

final class CardNumberKeyListener extends FieldKeyListener {
	CardNumberKeyListener (CardShop cardShop) { super (cardShop); }
}
