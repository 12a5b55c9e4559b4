package com.garrato;

import android.view.View;

final class ResetFilterClickListener implements View.OnClickListener {
    final  CardShop shop;

    ResetFilterClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(View view) {
        // Group 0 is the current group: asks for its cards.
        CardShop.selectedGroup = 0;
        CardShop.requestGroupCards();
    }
}
