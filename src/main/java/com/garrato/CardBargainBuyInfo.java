/*
 * Plain data for one buy-list row, read field by field by CardListAdapter.getView.
 */
package com.garrato;

import android.graphics.Bitmap;

public final class CardBargainBuyInfo {

	final CardBargain cardBargain;
	
  	public long cardId;
  	public Bitmap levelIcon;
  	public Bitmap dbIcon;
  	public String power;
  	public String damage;
  	/**
  	 * Share of the progress bar to show: the adapter crops the bar bitmap to this fraction of its
  	 * width.
  	 */
  	public float progressRatio;
  	public String buyValue;
  	public boolean highlighted;
  	public int stateFlag;
  	public int ownedFlag;
    public int serial;
  	
  	public CardBargainBuyInfo(CardBargain bargain) {
    	cardBargain = bargain;
    }
}
