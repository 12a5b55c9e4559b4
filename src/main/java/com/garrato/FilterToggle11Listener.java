/*
 * Flips camp flag 11 in the shop's selectedClans on each click. The icon is then redrawn from the
 * enabled or disabled camp images to show the new state.
 */
package com.garrato;

import android.view.View;
import android.widget.ImageView;

final class FilterToggle11Listener implements View.OnClickListener {
    final  CardShop shop;
    private final ImageView icon;
    private final CardItem cardItem;

    FilterToggle11Listener(CardShop shop, ImageView imageView, CardItem cardItem) {
        this.shop = shop;
        icon = imageView;
        this.cardItem = cardItem;
    }

    @Override
    public final void onClick(View view) {
        // Flag index 11 pairs with image index 12 in both campIcons and campIconsDisabled, one
        // past the flag's own index.
        if (this.shop.selectedClans[11]) {
            shop.selectedClans[11] = false;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[12]));
        } else {
            shop.selectedClans[11] = true;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIcons[12]));
        }
        // Camp selection is refreshed on every click, with the number of clans this card needs.
        CardShop.updateClanOkButton(shop, this.cardItem.info.clanCount);
    }
}
