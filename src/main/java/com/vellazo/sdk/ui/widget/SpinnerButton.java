/*
 * A Button that, when clicked, lists its adapter's items in an AlertDialog under the prompt.
 * Picking one sets the button's text to String.valueOf of that item, then forwards the dialog and
 * index to the choice listener.
 */
package com.vellazo.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

/**
 * A button that opens its choices in a dialog, shows the one picked and passes it on.
 */
public class SpinnerButton extends Button implements View.OnClickListener,
		DialogInterface.OnClickListener {

	private String prompt;
	private ListAdapter adapter;
	private DialogInterface.OnClickListener choiceListener;

	public SpinnerButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setOnChoiceListener(DialogInterface.OnClickListener listener) {
		choiceListener = listener;
	}

	public void onClick(View v) {
		new AlertDialog.Builder(getContext()).setTitle(prompt).setAdapter(adapter, this).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		setText(String.valueOf(adapter.getItem(which)));
		// The choice listener must be set before a pick, because it is called without a null
		// check.
		choiceListener.onClick(dialog, which);
	}
}
