/*
 * Parses the version-check response and posts one message to the checker's handler. arg1 is 1 when
 * the server version equals AppConfig.versionName. Otherwise arg1 is 0 and obj holds an UpdateInfo
 * with the update URL and change log. HTTP failures, and JSON without these keys, send no message.
 */
package com.valsafen.jasper.utils;

import android.os.Message;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateResponseCallback extends AjaxCallBack<String> {

	final UpdateChecker updateChecker;

	UpdateResponseCallback(UpdateChecker checker) {
		updateChecker = checker;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	@Override
	public final void onSuccess(String result) {
		Message msg = new Message();
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			updateChecker.version = jsonObject.getString("version");
			// This is an exact string comparison, so any different version string, older or newer,
			// is reported as an update.
			if (AppConfig.versionName.equals(updateChecker.version)) {
				msg.arg1 = 1;
				updateChecker.handler.sendMessage(msg);
			} else {
				msg.arg1 = 0;
				
				UpdateInfo updateInfo = new UpdateInfo(updateChecker);
				updateInfo.url = jsonObject.getString("updateUrl");
				updateInfo.description = jsonObject.getString("changeLog");
				
				msg.obj = updateInfo;
				updateChecker.handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
