/*
 * Feeds every touch on the view to the shop's gesture detector and returns false, leaving the
 * touch unconsumed for other handling.
 */
package com.garrato;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final  CardShop shop;

    GestureTouchListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        shop.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }
}
