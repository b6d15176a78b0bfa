/*
 * Handles the reply to the class start-time request that message 4 posts when no start time is
 * stored. The XML reply is parsed for this room's start time, which is set on the activity and
 * saved, so later loads of the same room read it from preferences.
 */
package com.valsafen.jasper.playback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import net.tsz.afinal.http.AjaxCallBack;

import com.valsafen.jasper.utils.SharedPrefsHelper;
import com.valsafen.jasper.utils.StartTimeParser;

final class PlayCourseAuthCallback extends AjaxCallBack {
	final PlayCourseMessageHandler handler;

	PlayCourseAuthCallback(PlayCourseMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object t) {
		if (t != null) {
			String xmlStr = (String) t;

			try {
				InputStream xmlStream = new ByteArrayInputStream(
						xmlStr.getBytes());
				// If parsing or saving throws, the error is only logged and startTime keeps its
				// previous value.
				handler.activity.startTime = StartTimeParser.getStartTime(
						xmlStream, handler.activity.coursePlan.getRoomId());

				// 保存上课开始时间
				SharedPrefsHelper.saveStartTimer(handler.activity,
						handler.activity.coursePlan.getRoomId(),
						handler.activity.startTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On failure startTime stays 0, so slides are not synced to audio.
	 */
	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {

	}
}
