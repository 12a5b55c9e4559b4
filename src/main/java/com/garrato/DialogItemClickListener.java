package com.garrato;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	private final Dialog dialog;
	DialogItemClickListener (MainActivity mainActivity , Dialog dg) {
		activity=mainActivity;
		dialog=dg;
	}
	
	public final void onItemClick (AdapterView adapterView , View view , int position , long id) {
		// The static selection is set before requestHeadIcon runs and before the dialog closes; case
		// 0xb of MainHandler reads it as the head icon.
		MainActivity.selectedHeadIcon=position;
		MainActivity.requestHeadIcon (position);
		dialog.dismiss();
	}
}
