/*
 * Holds one camp row's image, name text and info text, plus the owning KaKa.
 */
package com.garrato;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 承载阵营信息的类
 */

public final class RaceViewHolder {
	public ImageView raceImage;
	public TextView raceName,raceInfo;
	final KaKa parent;
	public RaceViewHolder (KaKa kaka) { parent=kaka; }
}
