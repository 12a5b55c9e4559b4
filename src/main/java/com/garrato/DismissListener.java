/*
 * Closes the dialog it was created with when its view is clicked, and does nothing else.
 */
package com.garrato;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
    final  CardShop shop;
    private final Dialog dialog;

    DismissListener(CardShop shop, Dialog dialog) {
        this.shop = shop;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
