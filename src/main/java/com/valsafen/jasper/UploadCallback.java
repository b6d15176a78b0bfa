/*
 * Ends a session-end upload by clearing the activity's uploading flag on success or failure, so
 * the next onStop in the background can post again.
 */
package com.valsafen.jasper;

import net.tsz.afinal.http.AjaxCallBack;

final class UploadCallback extends AjaxCallBack {
	final BaseGroupActivity activity;

	UploadCallback(BaseGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		activity.uploading = false;
	}

	@Override
	public final void onSuccess(Object t) {
		activity.uploading = false;
	}
}
