/*
 * Click handler that sends the buy request for the card item fixed at construction, then dismisses
 * its dialog. The request goes out before the dialog closes.
 */
package com.garrato;

import android.app.Dialog;
import android.view.View;

final class SelectCardDialogListener implements View.OnClickListener {
    final  CardShop shop;
    private final CardItem cardItem;
    private final Dialog dialog;

    SelectCardDialogListener(CardShop shop, CardItem cardItem, Dialog dialog) {
        this.shop = shop;
        this.cardItem = cardItem;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CardShop.requestBuyGoods(shop, cardItem);
        dialog.dismiss();
    }
}
