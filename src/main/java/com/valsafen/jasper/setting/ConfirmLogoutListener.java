/*
 * Confirms logout from the exit dialog. In order, it closes the dialog, finishes SettingActivity,
 * clears the saved user name, password and key, turns off uploading, runs an update check, opens
 * the login screen, and then posts the logout time with a logout feedback type.
 */
package com.valsafen.jasper.setting;

import android.content.Intent;
import android.view.View;

import com.valsafen.jasper.HoloLoginActivity;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

final class ConfirmLogoutListener implements View.OnClickListener{
    final SettingActivity activity;
    ConfirmLogoutListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (activity.exitDialog != null) {
            activity.exitDialog.dismiss();
            activity.exitDialog = null;
        }
        activity.finish();
        SharedPrefsHelper.saveUserName(activity,
                null);
        SharedPrefsHelper.saveUserPassword(
                activity, null);
        SharedPrefsHelper.saveUserKey(activity,
                null);
        activity.app.uploadEnabled = false;
        activity.updateChecker.checkUpdate(activity,
                AppConfig.versionUrl);


        Intent intent = new Intent(activity,
                HoloLoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a login activity is already in the task, the activities
        // above it are removed instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams _params = new AjaxParams();
        // This uses the activity's username and key fields cached in onCreate, not the preferences
        // cleared above, so the logout post still carries the departing user's credentials.
        _params.put("username", activity.username);
        _params.put("key", activity.key);
        _params.put("content",
                SecurityUtils.formatDate(new Date()));
        _params.put("type", AppConfig.feedbackTypeLogout);
        finalHttp.post(AppConfig.feedbackUrl, _params,
                new UploadCallback(activity));
    }
}
