/*
 * Plain public fields with no checks; every value keeps its Java default until something assigns
 * it.
 */
package com.garrato;

/**
 * 玩家信息，由登录回复填写
 */

public final class UserInfo {
	public long userId;
	public String account;
	public short level;
	public int coins;
	public int points;
	public short headIcon;
	public short camp;
	public int copper;
	public int gold;
	public String nickname;
}
