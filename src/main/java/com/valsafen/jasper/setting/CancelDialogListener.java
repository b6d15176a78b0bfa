/*
 * Cancel button of the logout dialog: dismisses SettingActivity's exitDialog and nulls the field
 * so showExitDialog builds a fresh one next time.
 */
package com.valsafen.jasper.setting;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener{
    final SettingActivity activity;
    
    CancelDialogListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (activity.exitDialog != null) {
            activity.exitDialog.dismiss();
            activity.exitDialog = null;
        }
    }
}
