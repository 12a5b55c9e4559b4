/*
 * Plain data for one card display: three images, a level image, and the name, power, damage and
 * ability texts shown with them.
 */
package com.garrato;

import android.graphics.Bitmap;

public final class CardBargainCardInfo {
	
	final CardBargain cardBargain;
	
  	public Bitmap dbSnImage;
  	public Bitmap selectBgImage;
  	public Bitmap clanSnImage;
  	public String charName;
  	public String powerText;
  	public String damageText;
  	public Bitmap levelImage;
  	public String abilityText;
  	public String abilityBonusText;
  	
  	public CardBargainCardInfo(CardBargain bargain) {
    	cardBargain = bargain;
    }
}
