/*
 * Switches the mall to tab 0 unless it is already there. It sends message 7 to the shop, swaps the
 * card and VIP button images, and refreshes the mall list. It then shows the copper icon with the
 * player's copper.
 */
package com.garrato;

import android.view.View;

final class ShopModeZeroListener implements View.OnClickListener {
    final  CardShop shop;

    ShopModeZeroListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(View view) {
        // A repeat click while tab 0 is active changes nothing.
        if (CardShop.mallTab != 0) {
            CardShop.mallTab = 0;
            shop.sendMessage(7);
            this.shop.mallCardButton.setBackgroundDrawable(ButtonDrawables.create(this.shop.mallCardImages[2], this.shop.mallCardImages[3]));
            this.shop.mallVipButton.setBackgroundDrawable(ButtonDrawables.create(this.shop.mallVipImages[0], this.shop.mallVipImages[1]));
            this.shop.mallAdapter.notifyDataSetChanged();
            CardShop.playerIcon.setBackgroundDrawable(KaKa.toDrawable(this.shop.copperIcon));
            CardShop.goldText.setText(String.valueOf(KaKa.userInfo.copper));
        }
    }
}
