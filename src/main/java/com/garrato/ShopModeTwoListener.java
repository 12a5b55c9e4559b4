/*
 * Switches the mall to tab 2 unless it is already there. It sends message 7 to the shop, swaps the
 * card and VIP button images, and refreshes the mall list. It then shows the gold icon with the
 * player's gold.
 */
package com.garrato;

import android.view.View;

final class ShopModeTwoListener implements View.OnClickListener {
    final  CardShop shop;

    ShopModeTwoListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(View view) {
        // A repeat click while tab 2 is active changes nothing.
        if (CardShop.mallTab != 2) {
            CardShop.mallTab = 2;
            shop.sendMessage(7);
            this.shop.mallCardButton.setBackgroundDrawable(ButtonDrawables.create(this.shop.mallCardImages[0], this.shop.mallCardImages[1]));
            this.shop.mallVipButton.setBackgroundDrawable(ButtonDrawables.create(this.shop.mallVipImages[2], this.shop.mallVipImages[3]));
            this.shop.mallAdapter.notifyDataSetChanged();
            CardShop.playerIcon.setBackgroundDrawable(KaKa.toDrawable(this.shop.goldIcon));
            CardShop.goldText.setText(String.valueOf(KaKa.userInfo.gold));
        }
    }
}
