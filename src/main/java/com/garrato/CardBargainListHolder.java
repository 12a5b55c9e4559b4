/*
 * Holds the views of one inflated card_bargain_list_style row so CardListAdapter can place and
 * fill them, and is stored as the row's tag. The row carries the purse and buy-value views as well
 * as the gold, sell-value and seller-name views, and the adapter shows one set per list.
 */
package com.garrato;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardBargainListHolder {
	
	final CardBargain cardBargain;
	
    public ImageView background;
    public ImageView roleImage;
    public ImageView dbSnImage;
    public ImageView powerIcon;
    public TextView powerText;
    public ImageView damageIcon;
    public TextView damageText;
    public ImageView levelImage;
    public ImageView progressBg;
    public ImageView progressImage;
    public ImageView purseImage;
    public TextView buyValueText;
    public Button joinButton;
    public Button quitButton;
    public Button sellButton;
    public ImageView goldIcon;
    public TextView sellValueText;
    public TextView sellerNameText;
    public Button buyButton;
    public ImageView leadImage;
    
    public CardBargainListHolder(CardBargain bargain) {
    	cardBargain = bargain;
    }
}
