/*
 * Flips camp flag 6 in the shop's selectedClans on each click. The icon is then drawn from the
 * enabled or disabled camp image set to match the new state.
 */
package com.garrato;

import android.view.View;
import android.widget.ImageView;

final class FilterToggle6Listener implements View.OnClickListener {
    final  CardShop shop;
    private final ImageView icon;
    private final CardItem cardItem;

    FilterToggle6Listener(CardShop shop, ImageView imageView, CardItem cardItem) {
        this.shop = shop;
        icon = imageView;
        this.cardItem = cardItem;
    }

    @Override
    public final void onClick(View view) {
        // Flag index 6 pairs with image index 7 in both campIcons and campIconsDisabled, one past
        // its own index.
        if (this.shop.selectedClans[6]) {
            shop.selectedClans[6] = false;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[7]));
        } else {
            shop.selectedClans[6] = true;
            this.icon.setBackgroundDrawable(KaKa.toDrawable(shop.campIcons[7]));
        }
        // Camp selection is refreshed on every click, with the number of clans this card needs.
        CardShop.updateClanOkButton(shop, this.cardItem.info.clanCount);
    }
}
