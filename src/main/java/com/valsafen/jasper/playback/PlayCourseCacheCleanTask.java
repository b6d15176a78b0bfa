/*
 * Runnable that deletes everything under AppConfig.tempDir when run, on whatever thread executes
 * it.
 */
package com.valsafen.jasper.playback;

import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.FileDeleteUtils;

final class PlayCourseCacheCleanTask implements Runnable {
	final PlayCourseActivity activity;

	PlayCourseCacheCleanTask(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	public final void run() {
		FileDeleteUtils.deleteFile(AppConfig.tempDir); // 清除所有临时文件
	}
}
