/*
 * Records the shop's pendingIndex and pendingPos for a touch. The row comes from the constructor,
 * and the position is the index of the touched cell among the row's six cells.
 */
package com.garrato;

import android.view.MotionEvent;
import android.view.View;

final class CellTouchListener implements View.OnTouchListener {
    final  CardShop shop;
    private final GoodsRowHolder buttonRow;
    private final int row;

    CellTouchListener(CardShop shop, GoodsRowHolder viewRow, int row) {
        this.shop = shop;
        buttonRow = viewRow;
        this.row = row;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        for (int i = 0; i < 6; i++) {
            if (this.buttonRow.cells[i] == view) {
                shop.pendingIndex = this.row;
                shop.pendingPos = i;
            }
        }
        // Returns false so the touch is not consumed and other listeners still see it.
        return false;
    }
}
