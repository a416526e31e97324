/*
 * Clears the activity's alertDialog reference when the TGC dialog is dismissed, so the activity no
 * longer holds the closed dialog.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.DialogInterface;

class TgcDismissListener implements DialogInterface.OnDismissListener {
    final TgcDialogOpener owner;

    TgcDismissListener(TgcDialogOpener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.activity.alertDialog = null;
    }
}
