package com.garrato;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final  CardShop shop;

    DialogDismissListener(CardShop shop) {
        this.shop = shop;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Closes the dialog for any button index; shop state is untouched.
        dialogInterface.dismiss();
    }
}
