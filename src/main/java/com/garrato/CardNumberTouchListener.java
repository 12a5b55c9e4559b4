/*
 * The card number field uses the shared tap-to-open-keyboard handling unchanged.
 */
package com.garrato;

final class CardNumberTouchListener extends FieldTouchListener {
	CardNumberTouchListener (CardShop cardShop) { super (cardShop); }
}
