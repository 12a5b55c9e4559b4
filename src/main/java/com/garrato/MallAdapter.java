/*
 * Builds the rows of the card shop's mall gallery. getCount and getView both choose their list by
 * CardShop.mallTab: tab 2 uses props and propCount, and any other tab uses goods and goodsCount.
 * The row count and the bound data therefore always come from the same list.
 */
package com.garrato;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 商城画廊：每项一行六个格子，卡牌页为商品，元宝页为道具
 */

final class MallAdapter extends BaseAdapter {
	final CardShop shop;
	private final Context context;

	MallAdapter (CardShop shop , Context context) {
		this.shop=shop;
		this.context=context;
	}

	public final int getCount () { return CardShop.pageCount (CardShop.mallTab==2 ? shop.propCount : shop.goodsCount); }
	public final Object getItem (int position) { return position; }
	public final long getItemId (int position) { return position; }

	public final View getView (int position , View convertView , ViewGroup parent) {
		// Each call builds a fresh row of six sized cells and ignores convertView;
		// CardShop.bindGoodsRow then fills those cells for this position.
		LinearLayout row=new LinearLayout (context);
		row.setBackgroundDrawable (KaKa.toDrawable (shop.mallShowBitmapScaled));
		GoodsRowHolder holder=new GoodsRowHolder ();
		for (int i=0 ; i<6 ; i++) {
			holder.cells[i]=new ImageView (context);
			row.addView (holder.cells[i]);
			KaKa.setLinearLayoutParams (holder.cells[i] , KaKa.scaledPx (44.7f) , KaKa.dpToPx (65.3f) , KaKa.scaledPx (10.0f) , KaKa.dpToPx (6.7f) , 0 , 0);
		}
		if (CardShop.mallTab==2)
			CardShop.bindGoodsRow (shop , shop.propCount , holder , position , shop.props);
		else
			CardShop.bindGoodsRow (shop , shop.goodsCount , holder , position , shop.goods);
		return row;
	}
}
