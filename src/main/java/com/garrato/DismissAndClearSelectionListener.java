/*
 * Closes its dialog and resets pendingIndex and pendingPos to -1. A later single tap on the shop
 * grid then opens nothing until another cell is touched.
 */
package com.garrato;

import android.app.Dialog;
import android.view.View;

final class DismissAndClearSelectionListener implements View.OnClickListener {
    final  CardShop shop;
    private final Dialog dialog;

    DismissAndClearSelectionListener(CardShop shop, Dialog dialog) {
        this.shop = shop;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        shop.pendingIndex = -1;
        shop.pendingPos = -1;
    }
}
