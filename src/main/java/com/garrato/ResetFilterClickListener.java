package com.garrato;

import android.view.View;

final class ResetFilterClickListener implements View.OnClickListener {
    final  CardShop shop;

    ResetFilterClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(View view) {
        // Group returns to 0, below every page's 1-based number, before filters clear.
        CardShop.selectedGroup = 0;
        CardShop.requestGroupCards();
    }
}
