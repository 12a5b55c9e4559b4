/*
 * DialogUtil's confirm buttons call onDialogClick with the id their dialog was built with.
 */
package com.vellazo.sdk.util;

/**
 * Told which dialog's button was pressed.
 */
public interface DialogListener {

	void onDialogClick(int id);
}
