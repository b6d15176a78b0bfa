/*
 * Runnable that looks for a room's cached playback data file in the permanent course directory,
 * converts it to JSON on the activity, and posts message 4 so the handler builds the slides and
 * starts the audio.
 */
package com.valsafen.jasper.playback;

import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.ValsafenDecode;
import com.valsafen.jasper.utils.SecurityUtils;

import java.io.File;

final class PlayCourseDecodeTask implements Runnable {
	final PlayCourseActivity activity;

	private final CoursePlan coursePlan;

	PlayCourseDecodeTask(PlayCourseActivity ctx, CoursePlan coursePlan) {
		this.activity = ctx;
		this.coursePlan = coursePlan;
	}

	public final void run() {
		// check if data file exist
		if (new File(AppConfig.valsafenDir
				+ coursePlan.getRoomId()
				+ "/"
				+ SecurityUtils
						.md5Sign(coursePlan.getRoomId(), "playback_mb.dat"))
				.exists()) {
			// The name is md5Sign of the room id and playback_mb.dat, built the same way as in the
			// existence check; when the file is absent nothing is posted.
			String filePath = AppConfig.valsafenDir
					+ coursePlan.getRoomId()
					+ "/"
					+ SecurityUtils.md5Sign(coursePlan.getRoomId(),
							"playback_mb.dat");
					activity.playbackJson = new ValsafenDecode()
							.Dat2JsonString(coursePlan.getRoomId(), filePath);
					activity.messageHandler.sendEmptyMessage(4);
		}
	}
}
