package com.garrato;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final MainActivity activity;
	private final ArrayAdapter adapter;
	
	SpinnerSelectListener (MainActivity mainActivity , ArrayAdapter presets) {
		activity=mainActivity;
		adapter=presets;
	}
	
	/**
	 * Position 0 only sets the hint and keeps typed text; other positions replace the text with
	 * that item.
	 */
	public final void onItemSelected (AdapterView adapterView , View view , int position , long id) {
		if (position!=0) 
			activity.inputField.setText (adapter.getItem (position).toString ());
		else 
			activity.inputField.setHint (adapter.getItem (position).toString ());
	}
	
	public final void onNothingSelected (AdapterView adapterView) {}
}
