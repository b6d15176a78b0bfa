/*
 * Runs whenever exitDialog is dismissed, including by the back key because the dialog is
 * cancelable. It clears SettingActivity's exitDialog field so showExitDialog can open the dialog
 * again.
 */
package com.valsafen.jasper.setting;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener{
    final SettingActivity activity;
    
    DialogDismissListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        if (activity.exitDialog != null) {
            activity.exitDialog.dismiss();
            activity.exitDialog = null;
        }
    }
}
