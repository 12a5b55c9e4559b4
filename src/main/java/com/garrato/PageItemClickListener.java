package com.garrato;

import android.view.View;
import android.widget.AdapterView;

final class PageItemClickListener implements AdapterView.OnItemClickListener {
    final  CardShop shop;

    PageItemClickListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Clicks are ignored while groupClicksIgnored is true; otherwise the row becomes a 1-based group.
        if (!CardShop.groupClicksIgnored) {
            CardShop.selectedGroup = position + 1;
            CardShop.requestGroupCards();
        }
    }
}
