/*
 * The denomination field uses the shared tap-to-open-keyboard handling unchanged.
 */
package com.garrato;

final class DenominationTouchListener extends FieldTouchListener {
	DenominationTouchListener (CardShop cardShop) { super (cardShop); }
}
