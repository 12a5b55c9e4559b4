/*
 * Keeps the views of one card style row so they are found once, and holds the pawnshop the row
 * belongs to.
 */
package com.garrato;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one CardStyleAdapter row, found in card_bargain_card_style_show and set as its tag.
 */
public final class CardBargainCardHolder {
	
	final CardBargain cardBargain;
	
    public ImageView dbSnImage;
    public ImageView selectBgImage;
    public ImageView clanSnImage;
    public TextView charName;
    public TextView powerText;
    public TextView damageText;
    public ImageView levelImage;
    public TextView abilityText;
    public TextView abilityBonusText;
    
    public CardBargainCardHolder(CardBargain bargain) {
    	cardBargain = bargain;
    }
}
