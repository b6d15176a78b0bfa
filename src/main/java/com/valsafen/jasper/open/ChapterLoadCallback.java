/*
 * Receives the course-description GET issued by ChapterTabClickListener. It passes the body as a
 * string to the activity's showDescription for JSON parsing, or shows a failure toast on error.
 */
package com.valsafen.jasper.open;

import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

final class ChapterLoadCallback extends AjaxCallBack {
	final ChapterTabClickListener listener;

	ChapterLoadCallback(ChapterTabClickListener listener) {
		super();
		this.listener = listener;
	}

	public final void onSuccess(Object resp) {		
		this.listener.activity.showDescription((String)resp);		 
	}

	public final void onFailure(Throwable t, int errorNo,
			String strMsg) {
		Toast.makeText(this.listener.activity, "获取失败", Toast.LENGTH_SHORT).show();
	}
}
