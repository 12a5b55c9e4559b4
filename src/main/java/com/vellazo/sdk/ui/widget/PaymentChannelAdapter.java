/*
 * Turns an array of PaymentChannel into list rows, one TextView per channel, each labelled through
 * PaymentType.get of the channel's type.
 */
package com.vellazo.sdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellazo.sdk.channel.PaymentChannel;
import com.vellazo.sdk.channel.PaymentType;

/**
 * The payment method list: each channel's name and icon.
 */
public class PaymentChannelAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The array is kept as given, not copied; positions index straight into it.
	 */
	private PaymentChannel[] channels;

	public PaymentChannelAdapter(Context context, PaymentChannel[] channels) {
		this.context = context;
		this.channels = channels;
	}

	public int getCount() {
		return channels.length;
	}

	public Object getItem(int position) {
		return channels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		// Styling is applied only when a row is first built, and a recycled convertView keeps it.
		if (null == view) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(10, 15, 10, 15);
			view.setTextSize(18);
			view.setTextColor(0xFF323232);
			view.setCompoundDrawablePadding(10);
		}
		// Text and icon are set on every call, because a recycled row still shows its previous
		// channel.
		PaymentType type = PaymentType.get(channels[position].getType());
		view.setText(type.getName());
		view.setCompoundDrawablesWithIntrinsicBounds(type.getIcon(), null, null, null);
		return view;
	}
}
