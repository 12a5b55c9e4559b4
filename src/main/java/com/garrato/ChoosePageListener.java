package com.garrato;

import android.view.View;

final class ChoosePageListener implements View.OnClickListener {
    final  CardShop shop;
    private final int pageNumber;

    ChoosePageListener(CardShop shop, int pageNumber) {
        this.shop = shop;
        this.pageNumber = pageNumber;
    }

    @Override
    public final void onClick(View view) {
        // Groups are 1-based, so page 0 stores 1; 0 is what the filter reset sets.
        CardShop.selectedGroup = pageNumber + 1;
        CardShop.requestLoadGroup(shop);
    }
}
