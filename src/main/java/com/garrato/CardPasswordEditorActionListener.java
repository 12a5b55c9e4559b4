/*
 * The card password field uses the shared editor-action handling unchanged.
 */
package com.garrato;

final class CardPasswordEditorActionListener extends FieldEditorActionListener {
	CardPasswordEditorActionListener (CardShop cardShop) { super (cardShop); }
}
