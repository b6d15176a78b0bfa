/*
 * Logout button handler that only asks SettingActivity to show its exit dialog; the logout itself
 * happens in ConfirmLogoutListener.
 */
package com.valsafen.jasper.setting;

import android.view.View;

final class LogoutClickListener implements View.OnClickListener{
    final SettingActivity activity;
    
    LogoutClickListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.showExitDialog();
    }

}
