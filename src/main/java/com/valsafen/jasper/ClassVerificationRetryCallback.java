package com.valsafen.jasper;

import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import com.valsafen.jasper.utils.SharedPrefsHelper;

final class ClassVerificationRetryCallback extends AjaxCallBack {
	final MyClassActivity activity;

	ClassVerificationRetryCallback(MyClassActivity pMyClassActivity) {
		super();
		this.activity = pMyClassActivity;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, final String strMsg) {
		activity.loadingBar.setVisibility(View.GONE);
		Toast.makeText(activity, "(1,8)请求失败", Toast.LENGTH_SHORT).show();
		activity.refreshListView.stopRefresh();
	}

	@Override
	public final void onSuccess(final Object result) {
		activity.loadingBar.setVisibility(View.GONE);
		activity.courseJson = (String) result;
		if (activity.courseJson.contains("verification_error")) {
			Toast.makeText(activity, "(1,9)请求失败", Toast.LENGTH_SHORT).show();
		} else {
			activity.parseCourseJson(activity.courseJson);
			SharedPrefsHelper.saveJson(activity, activity.courseJson);
		}
	}
}
