/*
 * Handles the course-content request for MyClassActivity. On failure it hides the spinner, shows
 * an error toast and ends the pull-to-refresh state. On success it passes the JSON to setCourses
 * and caches it in shared preferences.
 */
package com.valsafen.jasper;

import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import com.valsafen.jasper.utils.SharedPrefsHelper;

final class ClassContentCallback extends AjaxCallBack {
	final MyClassActivity activity;

	ClassContentCallback(MyClassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, final String strMsg) {
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity, "(1,10)请求失败", Toast.LENGTH_SHORT).show();
		activity.pullListView.notifyRefreshDone();
	}

	@Override
	public final void onSuccess(final Object result) {
		activity.progressBar.setVisibility(View.GONE);
		String json = (String) result;
		activity.setCourses(json);
		SharedPrefsHelper.saveJson(activity, json);
	}
}
