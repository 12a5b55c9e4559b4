/*
 * Flips camp flag 10 in the shop's selectedClans on each click. The icon is then redrawn from the
 * enabled or disabled camp images to show the new state.
 */
package com.garrato;

import android.view.View;
import android.widget.ImageView;

final class FilterToggle10Listener implements View.OnClickListener {
    final  CardShop shop;
    private final ImageView icon;
    private final CardItem cardItem;

    FilterToggle10Listener(CardShop shop, ImageView imageView, CardItem cardItem) {
        this.shop = shop;
        icon = imageView;
        this.cardItem = cardItem;
    }

    @Override
    public final void onClick(View view) {
        // Flag index 10 pairs with image index 11 in both campIcons and campIconsDisabled, one
        // past the flag's own index.
        if (this.shop.selectedClans[10]) {
            shop.selectedClans[10] = false;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[11]));
        } else {
            shop.selectedClans[10] = true;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIcons[11]));
        }
        // Camp selection is refreshed on every click, with the number of clans this card needs.
        CardShop.updateClanOkButton(shop, this.cardItem.info.clanCount);
    }
}
