/*
 * The denomination field uses the shared editor-action handling unchanged.
 */
package com.garrato;

final class DenominationEditorActionListener extends FieldEditorActionListener {
	DenominationEditorActionListener (CardShop cardShop) { super (cardShop); }
}
