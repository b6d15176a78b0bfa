package com.valsafen.jasper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Completion callback for the JSON request started by MyClassActivity; both outcomes clear the
 * loading flag and hide the spinner before doing anything else.
 */
final class JsonLoadCallback extends AjaxCallBack {
	final MyClassActivity activity;
	JsonLoadCallback(MyClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable err, int errno, String strMsg) {
		activity.loading = false;
		activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity, "(1,5)请求失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess(Object data) {
		activity.loading = false;
		activity.progressBar.setVisibility(View.GONE);
		String json = (String) data; 
		// Only page 2 caches the raw response under "json2" in the private "json"
		// preferences; other pages are parsed without being stored.
		if (activity.page == 2) {
			SharedPreferences.Editor editor = activity.getSharedPreferences("json", Activity.MODE_PRIVATE)
					.edit();
			editor.putString("json2", json);
			editor.commit();
		}
		// Parsing runs after the cache write, so a failure inside appendCourses still leaves the
		// response stored.
		activity.appendCourses(json);
	}
}
