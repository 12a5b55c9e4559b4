/*
 * Handles an editor action on the recharge amount field. Non-empty text is parsed into
 * CardShop.rechargeAmount, and the shop's exchange text is rewritten with the formatted amount.
 * Message 1 is then posted to the shop's handler, whether or not the text was empty.
 */
package com.garrato;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

final class AmountEditorActionListener implements TextView.OnEditorActionListener {
    final  CardShop shop;
    private final EditText amountField;

    AmountEditorActionListener(CardShop shop, EditText editText) {
        this.shop = shop;
        amountField = editText;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Empty input, non-digits and values beyond the long range keep the previous amount.
        if (amountField.getText().toString().getBytes().length > 0) {
            try {
                // For input "abc" the parse throws, so rechargeAmount keeps its old value and the
                // display below shows that old value again.
                shop.rechargeAmount = Long.valueOf(amountField.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            shop.exchangeGlodText.setText(CardShop.formatAmount(shop.rechargeAmount));
        }
        shop.handler.sendEmptyMessage(1);
        // Returning false leaves the action unconsumed, so the platform's default handling for it
        // still runs.
        return false;
    }
}
