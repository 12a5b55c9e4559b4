/*
 * One shop gallery item: its image, goods data and prop serial.
 */
package com.garrato;

import android.graphics.Bitmap;

/**
 * 商城中的一件商品或道具
 */

final class CardItem {
	final CardShop shop;
	Bitmap image;
	GoodsInfo info;
	int propSn;

	CardItem (CardShop shop) { this.shop=shop; }
}
