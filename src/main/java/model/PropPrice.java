/*
 * A plain holder of public fields, with no behaviour of its own.
 */
package model;

/**
 * 道具的一种价格：数量与价钱
 */

public class PropPrice {
	public int propSn;
	public int price;
	public int parPrice;
	public short quantity;
}
