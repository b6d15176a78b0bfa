/*
 * Runnable that message 5 starts on a new thread: it empties the temp directory, then calls
 * prepareCourse for the activity's current course plan.
 */
package com.valsafen.jasper.playback;

import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.FileDeleteUtils;

final class PlayCourseLoadTask implements Runnable {
	final PlayCourseMessageHandler handler;

	PlayCourseLoadTask(PlayCourseMessageHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		FileDeleteUtils.deleteFile(AppConfig.tempDir); // 清除所有临时文件
		handler.activity.prepareCourse(handler.activity.coursePlan);
	}
}
