/*
 * A goods list row that, after inflation from XML, binds its five child views to public fields for
 * callers to fill.
 */
package com.nd.commplatform.widget.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.core.res.Res;

public class NdGoodsListItem extends RelativeLayout {
	
	/**
	 * These stay null until inflation finishes, so a row built in code without inflated children
	 * leaves them unset.
	 */
	public TextView titleView;
	public TextView subtitleView;
	public TextView priceView;
	public ImageView iconView;
	public ImageView badgeView;

	public NdGoodsListItem(Context context) {
		super(context);
	}
	
	public NdGoodsListItem(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public NdGoodsListItem(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	/**
	 * A missing id leaves that field null, and a view of another type fails the cast.
	 */
	private void findViews() {
		titleView  = (TextView) findViewById(Res.Id.goodsTitle);
		subtitleView = (TextView) findViewById(Res.Id.goodsSubtitle);
		priceView = (TextView) findViewById(Res.Id.goodsPrice);
		iconView = (ImageView) findViewById(Res.Id.goodsIcon);
		badgeView = (ImageView) findViewById(Res.Id.goodsBadge);
	}
	
	/**
	 * Called once the XML children are added, the earliest point at which findViewById can find
	 * them.
	 */
	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		
		findViews();
	}
}
