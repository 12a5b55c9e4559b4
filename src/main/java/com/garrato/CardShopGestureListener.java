/*
 * Gesture callbacks for the card shop. A single tap opens a purchase or price dialog for the grid
 * cell last recorded in the shop's pendingIndex and pendingPos, which a touch listener on each
 * cell sets before the tap arrives. Down, fling, long-press and scroll only write a log line and
 * report the event as unhandled.
 */
package com.garrato;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class CardShopGestureListener implements GestureDetector.OnGestureListener {
    final  CardShop shop;

    CardShopGestureListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        Log.e("onDown", "onDown");
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.e("onFling", "onFling");
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        Log.e("onLongPress", "onLongPress");
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.e("onScroll", "onScroll");
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Both values are -1 after a dialog clears the selection, so a tap that landed on no
        // recorded cell opens nothing.
        if (shop.pendingIndex >= 0 && shop.pendingPos >= 0) {
            // Six cells per row
            int cell = (shop.pendingIndex * 6) + shop.pendingPos;
            // Tab 0 asks for camps when the goods need some, else asks to buy. Tab 2 offers the
            // prop's prices. Other tabs do nothing.
            switch (CardShop.mallTab) {
                case 0:
                    // Row 2, position 3 gives cell 15, so goods[15] becomes the selected goods.
                    shop.selectedGoods = shop.goods[cell];
                    if (shop.selectedGoods.info.clanCount > 0) {
                        CardShop.showClanBuyDialog(shop, shop.selectedGoods);
                        break;
                    } else {
                        CardShop.showBuyDialog(shop, shop.selectedGoods);
                        break;
                    }
                case 2:
                    // Tab 2 keeps the prop serial found at that cell as the selection before the
                    // price choices are shown.
                    shop.selectedPropSn = shop.props[cell].propSn;
                    CardShop.showPriceChoice(shop, shop.selectedPropSn);
                    break;
            }
        }
        // Returns true for every tap, even when no dialog was opened.
        return true;
    }
}
