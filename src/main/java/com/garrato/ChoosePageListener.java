package com.garrato;

import android.view.View;

final class ChoosePageListener implements View.OnClickListener {
    final  CardShop shop;
    private final int position;

    ChoosePageListener(CardShop shop, int position) {
        this.shop = shop;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Groups are 1-based, so row 0 stores 1; 0 is the current group.
        CardShop.selectedGroup = position + 1;
        CardShop.requestLoadGroup(shop);
    }
}
