/*
 * Dialog button handler that only closes the dialog and leaves all shop state unchanged.
 */
package com.garrato;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final  CardShop shop;

    DialogDismissListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
