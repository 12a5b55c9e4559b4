/*
 * Confirm handler for the price dialog. It buys the selected prop only when selectedPrice is 0 or
 * more, then clears the pending grid cell to -1.
 */
package com.garrato;

import android.content.DialogInterface;

final class ConfirmChoiceListener implements DialogInterface.OnClickListener {
    final  CardShop shop;

    ConfirmChoiceListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (shop.selectedPrice >= 0) {
            CardShop.requestBuyProp(shop);
            shop.pendingIndex = -1;
            shop.pendingPos = -1;
        }
    }
}
