/*
 * Adds nothing to FieldEditorActionListener; it only passes the card shop.
 */
package com.garrato;

final class OpenCardPasswordEditorActionListener extends FieldEditorActionListener {
	OpenCardPasswordEditorActionListener (CardShop cardShop) { super (cardShop); }
}
