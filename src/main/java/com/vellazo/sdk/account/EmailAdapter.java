/*
 * Builds email suggestions for the field. The filter splits the typed text at the first '@' and
 * joins the part before it to each known domain that starts with the part after it. publishResults
 * then stores that list in the activity, where getCount, getItem and getView read it. Android runs
 * performFiltering on a worker thread and publishResults on the UI thread, so every touch of
 * activity.suggestions holds LoginActivity.LOCK.
 */
package com.vellazo.sdk.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Completes the email field with common mail domains. The suggestions live in the activity,
 * guarded by its LOCK.
 */
class EmailAdapter extends BaseAdapter implements Filterable {

	/**
	 * Domains are tried in this order, so suggestions always appear in this order.
	 */
	private static final String[] DOMAINS = { "163.com", "126.com", "qq.com", "sina.com",
			"gmail.com" };

	private LoginActivity activity;
	private Context context;

	EmailAdapter(LoginActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public int getCount() {
		synchronized (LoginActivity.LOCK) {
			return null == activity.suggestions ? 0 : activity.suggestions.size();
		}
	}

	public Object getItem(int position) {
		synchronized (LoginActivity.LOCK) {
			return activity.suggestions.get(position);
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Only a newly made row gets the padding and text
		// colour.
		TextView view = (TextView) convertView;
		if (null == view) {
			view = new TextView(context);
			view.setPadding(10, 10, 10, 10);
			view.setTextColor(0xFF323232);
		}
		view.setText((String) getItem(position));
		return view;
	}

	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<String> list = new ArrayList<String>();
				String text = null == constraint ? "" : constraint.toString();
				int at = text.indexOf('@');
				String name = at < 0 ? text : text.substring(0, at);
				// Only the first '@' splits, so "a@b@c" looks for domains starting with "b@c" and
				// finds none.
				String domain = at < 0 ? "" : text.substring(at + 1);
				for (String d : DOMAINS) {
					if (name.length() > 0 && d.startsWith(domain)) {
						list.add(name + "@" + d);
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				synchronized (LoginActivity.LOCK) {
					activity.suggestions = (ArrayList) results.values;
				}
				notifyDataSetChanged();
			}
		};
	}
}
