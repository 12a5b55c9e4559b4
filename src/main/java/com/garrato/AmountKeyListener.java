/*
 * Gives the amount field the shared card-shop key handling, unchanged.
 */
package com.garrato;

final class AmountKeyListener extends FieldKeyListener {
	AmountKeyListener (CardShop cardShop) { super (cardShop); }
}
