/*
 * The denomination field uses the shared Enter key handling unchanged.
 */
package com.garrato;

final class DenominationKeyListener extends FieldKeyListener {
	DenominationKeyListener (CardShop cardShop) { super (cardShop); }
}
