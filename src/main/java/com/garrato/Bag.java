/*
 * Plain record of one card group, filled by KaKa.handleShopReply from group lists.
 */
package com.garrato;

/**
 * 玩家的一个卡组；bagList[0] 为当前卡组
 */

public final class Bag {
	public long sn;
	public String name;
	public int stars , cards;
}
