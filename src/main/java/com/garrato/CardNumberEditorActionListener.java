/*
 * The card number field uses the shared editor-action handling unchanged.
 */
package com.garrato;

final class CardNumberEditorActionListener extends FieldEditorActionListener {
	CardNumberEditorActionListener (CardShop cardShop) { super (cardShop); }
}
