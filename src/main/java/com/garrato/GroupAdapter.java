/*
 * Feeds the card group list from shop.groups. Each row is inflated from group_list_style, given
 * the shop's bitmaps as backgrounds and filled with the group's name, stars and card count.
 * CardShop.bindGroupButtons then wires the row's two buttons for that position.
 */
package com.garrato;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 卡组列表（当前卡组之外的卡组），每行有设为当前与删除两个按钮
 */

final class GroupAdapter extends BaseAdapter {
	final CardShop shop;
	private final LayoutInflater inflater;

	GroupAdapter (CardShop shop , Context context) {
		this.shop=shop;
		inflater=LayoutInflater.from (context);
	}

	/**
	 * Count and rows read shop.groups on each call, so replacing the array and calling
	 * notifyDataSetChanged updates the list.
	 */
	public final int getCount () { return shop.groups.length; }
	public final Object getItem (int position) { return shop.groups[position]; }
	public final long getItemId (int position) { return position; }

	public final View getView (int position , View convertView , ViewGroup parent) {
		// convertView is never reused: every call inflates a fresh row, so bindGroupButtons always
		// works on a new view.
		View view=inflater.inflate (R.layout.group_list_style , null);
		view.setBackgroundDrawable (KaKa.toDrawable (shop.groupListBg));
		view.findViewById (R.id.group_list_icon).setBackgroundDrawable (KaKa.toDrawable (shop.groupListIcon));
		view.findViewById (R.id.group_list_stars_icon).setBackgroundDrawable (KaKa.toDrawable (shop.groupListStars));
		view.findViewById (R.id.group_list_card_icon).setBackgroundDrawable (KaKa.toDrawable (shop.groupListCard));
		view.findViewById (R.id.group_list_lead).setBackgroundDrawable (KaKa.toDrawable (shop.listLead));
		((TextView)view.findViewById (R.id.group_list_name)).setText (shop.groups[position].name);
		((TextView)view.findViewById (R.id.group_list_stars)).setText (String.valueOf (shop.groups[position].stars));
		((TextView)view.findViewById (R.id.group_list_card)).setText (String.valueOf (shop.groups[position].cards));
		CardShop.bindGroupButtons (shop , position , view);
		return view;
	}
}
