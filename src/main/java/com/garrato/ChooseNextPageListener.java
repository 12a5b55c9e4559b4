package com.garrato;

import android.view.View;

final class ChooseNextPageListener implements View.OnClickListener {
    final  CardShop shop;
    private final int pageNumber;

    ChooseNextPageListener(CardShop shop, int pageNumber) {
        this.shop = shop;
        this.pageNumber = pageNumber;
    }

    @Override
    public final void onClick(View view) {
        // Groups are 1-based, so page 0 stores 1, before the next page reloads.
        CardShop.selectedGroup = pageNumber + 1;
        CardShop.requestDeleteGroup(shop);
    }
}
