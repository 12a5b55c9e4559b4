/*
 * Static builders for the progress, alert, titled and confirm dialogs. The positive buttons of the
 * last three go through confirm, which wraps a DialogListener into a click listener that carries
 * the dialog's id.
 */
package com.vellazo.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Builds the dialogs of the SDK's activities. The confirm button calls back with the dialog id.
 */
public class DialogUtil {

	public static Dialog createProgressDialog(Activity activity, int id, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setIndeterminate(true);
		// The dialog is not cancelable, so the back key does not close it; the activity has to
		// remove it itself.
		dialog.setCancelable(false);
		dialog.setMessage(message);
		return dialog;
	}

	public static Dialog createAlertDialog(Activity activity, int id, String message,
			DialogListener listener) {
		return new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("确定", confirm(id, listener)).create();
	}

	public static Dialog createTitledDialog(Activity activity, int id, String title,
			CharSequence message, DialogListener listener) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", confirm(id, listener)).create();
	}

	/**
	 * The cancel button cancels the dialog, so an OnCancelListener set on it hears it as well as the
	 * back key.
	 */
	public static Dialog createConfirmDialog(Activity activity, int id, CharSequence message,
			DialogListener listener) {
		return new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("确定", confirm(id, listener))
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
	}

	private static DialogInterface.OnClickListener confirm(final int id,
			final DialogListener listener) {
		// With no listener the button gets no click handler, and AlertDialog still closes the
		// dialog when the button is pressed.
		if (null == listener) {
			return null;
		}
		return new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// AlertDialog closes the dialog after this returns, so the listener need not
				// dismiss it.
				listener.onDialogClick(id);
			}
		};
	}
}
