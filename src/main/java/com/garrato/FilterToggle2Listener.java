/*
 * Flips camp flag 2 in the shop's selectedClans on each click. The icon is then drawn from the
 * enabled or disabled camp image set to match the new state.
 */
package com.garrato;

import android.view.View;
import android.widget.ImageView;

final class FilterToggle2Listener implements View.OnClickListener {
    final  CardShop shop;
    private final ImageView icon;
    private final CardItem cardItem;

    FilterToggle2Listener(CardShop shop, ImageView imageView, CardItem cardItem) {
        this.shop = shop;
        icon = imageView;
        this.cardItem = cardItem;
    }

    @Override
    public final void onClick(View view) {
        // Flag index 2 pairs with image index 3 in both campIcons and campIconsDisabled, one past
        // its own index.
        if (this.shop.selectedClans[2]) {
            shop.selectedClans[2] = false;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[3]));
        } else {
            shop.selectedClans[2] = true;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIcons[3]));
        }
        // Camp selection is refreshed on every click, with the number of clans this card needs.
        CardShop.updateClanOkButton(shop, this.cardItem.info.clanCount);
    }
}
