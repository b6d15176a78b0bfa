package com.valsafen.jasper.setting;

import android.os.Message;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class ReviewResponseCallback extends AjaxCallBack {
	final GradeClickListener activity;

	ReviewResponseCallback(final GradeClickListener activity) {
		this.activity = activity;
	}

	public final void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/**
	 * Expects a JSON text reply; a missing or null reviewUrl or unparseable JSON shows an error
	 * toast, and a failed request is silently dropped.
	 */
	public final void onSuccess(Object response) {
		String s = (String) response;
		Message msg = new Message();
		try {
			JSONObject jobj = new JSONObject(s);
			if (!jobj.isNull("reviewUrl")) {
				msg.obj = jobj.getString("reviewUrl");
				msg.what = 1;
				// Goes through the activity's Handler instead of starting the intent here.
				activity.activity.handler.sendMessage(msg);
			} else {
				Toast.makeText(activity.activity, "服务器开小差了...",
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity.activity, "服务器开小差了...",
					Toast.LENGTH_LONG).show();
		}
	}
}
