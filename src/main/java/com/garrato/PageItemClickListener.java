package com.garrato;

import android.view.View;
import android.widget.AdapterView;

final class PageItemClickListener implements AdapterView.OnItemClickListener {
    final  CardShop shop;

    PageItemClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Clicks are ignored while enabled is true; otherwise the row becomes a 1-based group.
        if (!CardShop.enabled) {
            CardShop.selectedGroup = i + 1;
            CardShop owner = shop;
            CardShop.requestGroupCards();
        }
    }
}
