/*
 * Flips camp flag 5 in the shop's selectedClans on each click. The icon is then drawn from the
 * enabled or disabled camp image set to match the new state.
 */
package com.garrato;

import android.view.View;
import android.widget.ImageView;

final class FilterToggle5Listener implements View.OnClickListener {
    final  CardShop shop;
    private final ImageView icon;
    private final CardItem cardItem;

    FilterToggle5Listener(CardShop shop, ImageView imageView, CardItem cardItem) {
        this.shop = shop;
        icon = imageView;
        this.cardItem = cardItem;
    }

    @Override
    public final void onClick(View view) {
        // Flag index 5 pairs with image index 6 in both campIcons and campIconsDisabled, one past
        // its own index.
        if (this.shop.selectedClans[5]) {
            shop.selectedClans[5] = false;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[6]));
        } else {
            shop.selectedClans[5] = true;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIcons[6]));
        }
        // Camp selection is refreshed on every click, with the number of clans this card needs.
        CardShop.updateClanOkButton(shop, this.cardItem.info.clanCount);
    }
}
