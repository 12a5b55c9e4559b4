/*
 * The card password field uses the shared tap-to-open-keyboard handling unchanged.
 */
package com.garrato;

final class CardPasswordTouchListener extends FieldTouchListener {
	CardPasswordTouchListener (CardShop cardShop) { super (cardShop); }
}
