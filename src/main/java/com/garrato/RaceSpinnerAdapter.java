/*
 * Fills the camp picker with one row per entry of the owner's campImages. Each row shows that
 * image, with the name and info text at the same index in campNames and campInfos.
 */
package com.garrato;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 选择阵营的下拉列表适配器
 */

final class RaceSpinnerAdapter extends BaseAdapter {
	final KaKa owner;
	private LayoutInflater inflater;
	
	public RaceSpinnerAdapter (KaKa kaka,Context context) {
		owner=kaka;
		inflater=LayoutInflater.from (context);
	}
	
	/**
	 * The row count follows campImages only, so campNames and campInfos need at least as many
	 * entries.
	 */
	public final int getCount () { return owner.campImages.length; }
	/**
	 * The item is the boxed position itself, not a camp object.
	 */
	public final Object getItem (int position) { return position; }
	public final long getItemId (int position) { return position; }
	
	/**
	 * A new row is inflated on every call and convertView is never reused. Texts size to fit, and
	 * the 50 and 25 sizes are scaled to the screen.
	 */
	public final View getView (int position , View convertView , ViewGroup parent) {
		RaceViewHolder viewHolder=new RaceViewHolder(owner);
		// With a null parent, layout attributes on the inflated root are ignored.
		convertView=inflater.inflate (R.layout.spinner_style , null);
		viewHolder.raceImage=(ImageView)convertView.findViewById (R.id.spinner_race_img);
		viewHolder.raceName=(TextView)convertView.findViewById (R.id.spinner_race_name);
		viewHolder.raceInfo=(TextView)convertView.findViewById (R.id.spinner_race_info);
		convertView.setTag (viewHolder);
		KaKa.setLinearLayoutParams (viewHolder.raceImage , KaKa.scaleX(50),KaKa.scaleY (50),0,0,0,0);
		KaKa.setLinearLayoutParams (viewHolder.raceName , ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,KaKa.scaleX (25),0,0,0);
		KaKa.setScaledTextSize (viewHolder.raceName,16);
		KaKa.setLinearLayoutParams (viewHolder.raceInfo , ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,KaKa.scaleX (25),0,0,0);
		KaKa.setScaledTextSize (viewHolder.raceInfo,16);
		// The camp image is set as the ImageView's background, not as its content image.
		viewHolder.raceImage.setBackgroundDrawable (KaKa.toDrawable (owner.campImages[position]));
		viewHolder.raceName.setText (owner.campNames[position]);
		viewHolder.raceInfo.setText (owner.campInfos[position]);
		return convertView;
	}
}
