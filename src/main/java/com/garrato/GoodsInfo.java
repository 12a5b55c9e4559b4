/*
 * Goods record from a 20201 reply: serial, camp count, description.
 */
package com.garrato;

/**
 * 商城的一件商品；clanCount 为购买时须选的阵营数
 */

public final class GoodsInfo {
	public long sn;
	public int clanCount;
	public String description;
}
