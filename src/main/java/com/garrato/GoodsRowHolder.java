/*
 * Holds the six cell views of one gallery row for reuse.
 */
package com.garrato;

import android.view.View;

/**
 * 商城画廊的一行：六个格子
 */

final class GoodsRowHolder {
	final View[] cells=new View[6];
}
