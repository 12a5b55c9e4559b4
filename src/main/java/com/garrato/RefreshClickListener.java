/*
 * Click handler that hands off entirely to CardShop.showNewGroupDialog and sends no request of its
 * own.
 */
package com.garrato;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final  CardShop shop;

    RefreshClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(View view) {
        // Opens the new-group dialog.
        CardShop.showNewGroupDialog(shop);
    }
}
