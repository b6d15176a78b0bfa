/*
 * Handler that sends the activity's task to the background for every message, whatever its what
 * value; moveTaskToBack(false) only acts when the activity is the task's root.
 */
package com.valsafen.jasper.playback;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息时把任务移到后台
 * 
 */
final class PlayCourseMainHandler extends Handler {
	final PlayCourseActivity activity;

	PlayCourseMainHandler(PlayCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.moveTaskToBack(false);
	}
}
