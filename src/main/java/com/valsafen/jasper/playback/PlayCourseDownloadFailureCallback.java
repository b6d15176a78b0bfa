/*
 * Callback for the play-failure feedback post; success and failure both finish the activity, so
 * the screen closes after the report whatever its result.
 */
package com.valsafen.jasper.playback;

import net.tsz.afinal.http.AjaxCallBack;

final class PlayCourseDownloadFailureCallback extends AjaxCallBack {
	final PlayCourseDownloadCallback callback;

	PlayCourseDownloadFailureCallback(PlayCourseDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object t) {
		callback.activity.finish();
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		callback.activity.finish();
	}
}
