/*
 * Plain data for one sell-list row: card images, stats, progress share and sell value, plus the
 * seller's id and name.
 */
package com.garrato;

import android.graphics.Bitmap;

public final class CardBargainSellInfo {
	
	final CardBargain cardBargain;
	
  	public long cardId;
 	public Bitmap dbIcon;
 	public Bitmap levelIcon;
  	public String power;
  	public String damage;
  	public float progressRatio;
  	public String sellValue;
  	public long sellerId;
  	public String sellerName;
  	public boolean highlighted;
  	
  	public CardBargainSellInfo(CardBargain bargain) {
    	cardBargain = bargain;
    }
}
