/*
 * Selects camp filter 1 when it is not already active. Under this filter a camp row click reads
 * unownedCamps. The handler then redraws all three tab buttons and refreshes the camp list.
 */
package com.garrato;

import android.view.View;
import android.widget.Button;

final class ShopSideTabOneListener implements View.OnClickListener {
    final  CardShop shop;
    private final Button firstTab;
    private final Button secondTab;
    private final Button thirdTab;

    ShopSideTabOneListener(CardShop shop, Button firstTab, Button secondTab, Button thirdTab) {
        this.shop = shop;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.thirdTab = thirdTab;
    }

    @Override
    public final void onClick(View view) {
        // Clicking the already active tab does nothing.
        if (CardShop.campFilter != 1) {
            CardShop.campFilter = 1;
            // The second tab gets images 2 and 3 of its array; the first and third tabs get images
            // 0 and 1.
            this.firstTab.setBackgroundDrawable(ButtonDrawables.create(this.shop.haveCardImages[0], this.shop.haveCardImages[1]));
            this.secondTab.setBackgroundDrawable(ButtonDrawables.create(this.shop.noCardImages[2], this.shop.noCardImages[3]));
            this.thirdTab.setBackgroundDrawable(ButtonDrawables.create(this.shop.allCardImages[0], this.shop.allCardImages[1]));
            shop.campAdapter.notifyDataSetChanged();
        }
    }
}
