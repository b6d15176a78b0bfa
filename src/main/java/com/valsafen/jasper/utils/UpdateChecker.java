/*
 * Asks a server whether a newer app version exists. The request sends the stored user name and
 * key, and UpdateResponseCallback turns the answer into a message for the UpdateHandler created
 * here.
 */
package com.valsafen.jasper.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public final class UpdateChecker {

	Context context;
	Handler handler;

	NotificationManager notificationManager = null;
	private boolean updating;
	String url;
	String updateFailMsg = "自动检测版本更新失败，请前往应用市场手动更新";
	String version;

	public final void checkUpdate(Context context, String url) {
		this.context = context;
		updating = false;
		this.url = url;
		// Must exist before the request is sent, because UpdateResponseCallback posts its result
		// to this handler.
		handler = new UpdateHandler(this);
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("username", SharedPrefsHelper.getUserName(context));
		params.put("key", SharedPrefsHelper.getUserKey(context));

		// The response arrives asynchronously; checkUpdate returns before any message is sent.
		finalHttp.get(url, params, new UpdateResponseCallback(this));
	}
}
