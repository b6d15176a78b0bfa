/*
 * Receives the feedback post result for AdviceActivity: both outcomes hide the activity's progress
 * bar and show a toast, and only success also finishes the activity, returning the user to the
 * previous screen.
 */
package com.valsafen.jasper.setting;

import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

final class AdviceCallback extends AjaxCallBack {
	final AdviceActivity activity;

	AdviceCallback(final AdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		this.activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(this.activity, "反馈失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess(Object response) {
		this.activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(this.activity, "反馈成功", Toast.LENGTH_SHORT).show();
		this.activity.finish();
	}

}
