/*
 * Completion callback for the session post made in BaseActivity.onStop. Success and failure both
 * clear that activity's uploading flag, which allows the next upload.
 */
package com.valsafen.jasper;

import net.tsz.afinal.http.AjaxCallBack;

final class SessionUploadCallback extends AjaxCallBack {
	final BaseActivity activity;

	SessionUploadCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		this.activity.uploading = false;
	}
	
	@Override
	public final void onSuccess(Object t) {
		this.activity.uploading = false;
	}
}
