/*
 * Click handler that only dismisses the dialog it was given; it does nothing with the CardBargain
 * it holds.
 */
package com.garrato;

import android.app.Dialog;
import android.view.View;

final class BargainDismissListener implements View.OnClickListener {
    final  CardBargain bargain;
    private final Dialog dialog;

    BargainDismissListener(CardBargain bargain, Dialog dialog) {
        this.bargain = bargain;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
