/*
 * The card password field uses the shared Enter key handling unchanged.
 */
package com.garrato;

final class CardPasswordKeyListener extends FieldKeyListener {
	CardPasswordKeyListener (CardShop cardShop) { super (cardShop); }
}
