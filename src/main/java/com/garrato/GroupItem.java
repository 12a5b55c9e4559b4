/*
 * Data of one card group row: name, stars, card count.
 */
package com.garrato;

/**
 * 卡组列表的一行
 */

final class GroupItem {
	final CardShop shop;
	String name;
	int stars;
	int cards;

	GroupItem (CardShop shop) { this.shop=shop; }
}
