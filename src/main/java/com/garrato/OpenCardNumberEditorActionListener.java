/*
 * Adds nothing to FieldEditorActionListener; it only hands over the card shop.
 */
package com.garrato;

final class OpenCardNumberEditorActionListener extends FieldEditorActionListener {
	OpenCardNumberEditorActionListener (CardShop cardShop) { super (cardShop); }
}
