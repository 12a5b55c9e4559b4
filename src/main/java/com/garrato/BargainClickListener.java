/*
 * Click listener for one card slot: it stores that card's id as the bargain's selection, then
 * redraws the card styles in the selection view.
 */
package com.garrato;

import android.view.View;

final class BargainClickListener implements View.OnClickListener {
	final CardBargain bargain;
	private final int index;
	BargainClickListener (CardBargain cardBargain , int cardIndex) {
		bargain=cardBargain;
		index=cardIndex;
	}
	
	public final void onClick (View view) {
		// Index must be a valid position in the static CardBargain.cards array.
		bargain.selectedId=CardBargain.cards[index].id;
		CardBargain.showCardStyles (bargain , bargain.selectionView);
	}
}
