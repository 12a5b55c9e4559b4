/*
 * Stores the index of the tapped dialog choice as the shop's selectedPrice; the confirm handler
 * buys only when this is 0 or more.
 */
package com.garrato;

import android.content.DialogInterface;

final class DialogChoiceListener implements DialogInterface.OnClickListener {
    final  CardShop shop;

    DialogChoiceListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        shop.selectedPrice = which;
    }
}
