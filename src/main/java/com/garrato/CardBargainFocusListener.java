/*
 * When its view gains focus, switches the bargain screen to the first tab. It sets currentTab to
 * 0, gives the first button images 2 and 3 of firstTabBitmaps and the second button images 0 and 1
 * of secondTabBitmaps, then makes secondLayout the only child of firstLayout. Losing focus does
 * nothing.
 */
package com.garrato;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

final class CardBargainFocusListener implements View.OnFocusChangeListener {

    final CardBargain cardBargain;

    private final Button firstButton;
    private final Button secondButton;
    private final AbsoluteLayout firstLayout;
    private final AbsoluteLayout secondLayout;

    CardBargainFocusListener(CardBargain cardBargain,
    		Button firstButton,
    		Button secondButton,
    		AbsoluteLayout firstLayout,
    		AbsoluteLayout secondLayout) {
        this.cardBargain = cardBargain;

        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            cardBargain.currentTab = 0;
            firstButton.setBackgroundDrawable(ButtonDrawables.create(CardBargain.firstTabBitmaps[2], CardBargain.firstTabBitmaps[3]));
            secondButton.setBackgroundDrawable(ButtonDrawables.create(CardBargain.secondTabBitmaps[0], CardBargain.secondTabBitmaps[1]));
            // Clearing first also detaches secondLayout if it is already shown here, since addView
            // throws when the child still has a parent.
            firstLayout.removeAllViews();
            firstLayout.addView(secondLayout);
        }
    }
}
