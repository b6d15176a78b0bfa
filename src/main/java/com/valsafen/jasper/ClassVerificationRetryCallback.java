/*
 * Same handling as ClassVerificationCallback with its own toast codes, except that a transport
 * failure also calls notifyRefreshDone so a pull-to-refresh does not keep spinning.
 */
package com.valsafen.jasper;

import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import com.valsafen.jasper.utils.SharedPrefsHelper;

final class ClassVerificationRetryCallback extends AjaxCallBack {
	final MyClassActivity activity;

	ClassVerificationRetryCallback(MyClassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, final String strMsg) {
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity, "(1,8)请求失败", Toast.LENGTH_SHORT).show();
		activity.pullListView.notifyRefreshDone();
	}

	@Override
	public final void onSuccess(final Object result) {
		activity.progressBar.setVisibility(View.GONE);
		// cachedJson is overwritten before the check, so it holds the error body too when
		// verification fails.
		activity.cachedJson = (String) result;
		if (activity.cachedJson.contains("verification_error")) {
			Toast.makeText(activity, "(1,9)请求失败", Toast.LENGTH_SHORT).show();
		} else {
			activity.setCourses(activity.cachedJson);
			SharedPrefsHelper.saveJson(activity, activity.cachedJson);
		}
	}
}
