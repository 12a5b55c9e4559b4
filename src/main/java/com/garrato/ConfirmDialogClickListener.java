/*
 * Click handler that sends the create-group request and then dismisses its dialog, in that order.
 */
package com.garrato;

import android.app.Dialog;
import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    final  CardShop shop;
    private final Dialog dialog;

    ConfirmDialogClickListener(CardShop shop, Dialog dialog) {
        this.shop = shop;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CardShop.requestCreateGroup(shop);
        dialog.dismiss();
    }
}
