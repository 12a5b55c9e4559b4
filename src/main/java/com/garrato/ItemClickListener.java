/*
 * Menu item click listener that forwards the clicked view to the activity only when the matching
 * menu item is enabled.
 */
package com.garrato;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	ItemClickListener (MainActivity mainActivity) {
		activity=mainActivity;
	}
	
	public final void onItemClick (AdapterView adapterView , View view , int position , long id) {
		// Position indexes menuItems directly, so the list must not hold more rows than menuItems.
		if (activity.menuItems[position].enabled) activity.handleItemClick (view);
	}
}
