/*
 * Per-camp card counts as a 20118 reply lists them: owned, total, in deck.
 */
package com.garrato;

/**
 * 一个阵营的卡牌统计
 */

public final class CardStat {
	public short id;
	public String name;
	public int owned , total , inDeck;
}
