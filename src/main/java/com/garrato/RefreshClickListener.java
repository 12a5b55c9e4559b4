package com.garrato;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final  CardShop shop;

    RefreshClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(View view) {
        // Reloads the cards without touching filter or page state.
        CardShop.showNewGroupDialog(shop);
    }
}
