/*
 * Data of one camp row: icon, name, summary and owned state.
 */
package com.garrato;

import android.graphics.Bitmap;

/**
 * 阵营列表的一行；state 0 为已拥有卡牌，1 为没有
 */

final class CampItem {
	final CardShop shop;
	Bitmap icon;
	String name;
	String summary;
	int state;

	CampItem (CardShop shop) { this.shop=shop; }
}
