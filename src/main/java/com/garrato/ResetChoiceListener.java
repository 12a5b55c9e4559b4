/*
 * Dialog handler that resets the chosen price to 0 and sets the pending grid cell to -1, so no
 * cell stays selected.
 */
package com.garrato;

import android.content.DialogInterface;

final class ResetChoiceListener implements DialogInterface.OnClickListener {
    final  CardShop shop;

    ResetChoiceListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        shop.selectedPrice = 0;
        shop.pendingIndex = -1;
        shop.pendingPos = -1;
    }
}
