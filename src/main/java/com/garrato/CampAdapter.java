/*
 * Feeds the camp list. Each call picks one of the shop's three CampItem arrays by
 * CardShop.campFilter and builds a row with an icon beside the camp's name and summary. The array
 * is chosen anew on every count, item and view call, so changing campFilter and calling
 * notifyDataSetChanged is enough to switch lists.
 */
package com.garrato;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 阵营列表：campFilter 0 为已拥有卡牌的阵营，1 为没有的，其余为全部
 */

final class CampAdapter extends BaseAdapter {
	final CardShop shop;
	private final Context context;

	CampAdapter (CardShop shop , Context context) {
		this.shop=shop;
		this.context=context;
	}

	private CampItem[] items () {
		return CardShop.campFilter==0 ? shop.ownedCamps : CardShop.campFilter==1 ? shop.unownedCamps : shop.camps;
	}

	public final int getCount () { return items ().length; }
	public final Object getItem (int position) { return items ()[position]; }
	public final long getItemId (int position) { return position; }

	/**
	 * convertView is never reused, so every call builds a new row with fresh layout params and
	 * drawables.
	 */
	public final View getView (int position , View convertView , ViewGroup parent) {
		CampItem item=items ()[position];
		LinearLayout row=new LinearLayout (context);
		row.setBackgroundDrawable (KaKa.toDrawable (shop.campListStyleBg));
		ImageView icon=new ImageView (context);
		icon.setBackgroundDrawable (KaKa.toDrawable (item.icon));
		row.addView (icon);
		// The icon is sized to its bitmap scaled to the screen, with a 10 left margin and 5 above
		// and below, in design pixels.
		KaKa.setLinearLayoutParams (icon , KaKa.scaledWidth (item.icon) , KaKa.scaledHeight (item.icon) , KaKa.scaleX (10) , KaKa.scaleY (5) , 0 , KaKa.scaleY (5));
		LinearLayout texts=new LinearLayout (context);
		texts.setOrientation (LinearLayout.VERTICAL);
		row.addView (texts);
		KaKa.setLinearLayoutParams (texts , LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT , KaKa.scaleX (15) , KaKa.scaleY (5) , 0 , 0);
		TextView label=new TextView (context);
		label.setText (item.name);
		// Text sizes are design pixels scaled by the smaller screen ratio, so the name (20) stays
		// larger than the summary (16) on any screen.
		KaKa.setScaledTextSize (label , 20);
		texts.addView (label);
		TextView summary=new TextView (context);
		summary.setText (item.summary);
		KaKa.setScaledTextSize (summary , 16);
		texts.addView (summary);
		return row;
	}
}
