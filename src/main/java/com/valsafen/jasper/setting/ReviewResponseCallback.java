package com.valsafen.jasper.setting;

import android.os.Message;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class ReviewResponseCallback extends AjaxCallBack {
	final GradeClickListener listener;

	ReviewResponseCallback(final GradeClickListener listener) {
		this.listener = listener;
	}

	public final void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/**
	 * Expects a JSON text reply; a missing or null reviewUrl or unparseable JSON shows an error
	 * toast, and a failed request is silently dropped.
	 */
	public final void onSuccess(Object response) {
		String json = (String) response;
		Message msg = new Message();
		try {
			JSONObject jobj = new JSONObject(json);
			if (!jobj.isNull("reviewUrl")) {
				msg.obj = jobj.getString("reviewUrl");
				msg.what = 1;
				// Goes through the activity's Handler instead of starting the intent here.
				listener.activity.handler.sendMessage(msg);
			} else {
				Toast.makeText(listener.activity, "服务器开小差了...",
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(listener.activity, "服务器开小差了...",
					Toast.LENGTH_LONG).show();
		}
	}
}
