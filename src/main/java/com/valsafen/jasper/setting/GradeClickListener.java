/*
 * Rating button handler: sends a GET with the stored user name and key to AppConfig.versionUrl.
 * ReviewResponseCallback reads a reviewUrl from the reply and sends it through the activity's
 * handler to ReviewHandlerCallback, which opens it.
 */
package com.valsafen.jasper.setting;

import android.view.View;

import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

final class GradeClickListener implements View.OnClickListener {
	final SettingActivity activity;

	GradeClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		FinalHttp finalHttp = new FinalHttp();
        AjaxParams _params = new AjaxParams();
        _params.put("username", SharedPrefsHelper.getUserName(activity));
        _params.put("key", SharedPrefsHelper.getUserKey(activity));
        finalHttp.get(AppConfig.versionUrl, _params,
                new ReviewResponseCallback(this));
	}
}
