/*
 * Timer body for the one-second progress loop that message 3 schedules.
 */
package com.valsafen.jasper.playback;

import android.os.Message;

import com.valsafen.jasper.utils.SlideHelper;

import java.util.TimerTask;

/**
 * Runs on the timer thread; it only writes slideIndex and posts message 1, leaving view updates
 * to the handler.
 */
final class PlayCourseProgressTimerTask extends TimerTask {
	final PlayCourseMessageHandler handler;

	PlayCourseProgressTimerTask(PlayCourseMessageHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		// The whole tick is skipped while the user holds the seek bar, so neither the slide index
		// nor the shown position changes during a drag.
		if (!handler.activity.seekBar.isPressed()) {

			// startTime 0 means no class start time is known, so the slide index stays as it was;
			// slide lookup errors are only logged and message 1 is still posted.
			if (handler.activity.startTime > 0) {
				try {
					if (handler.activity.mediaPlayer != null) {
						handler.activity.slideIndex = SlideHelper
								.getCurrentSlideIndex(
										handler.activity.startTime,
										handler.activity.playbackJson,
										handler.activity.mediaPlayer
												.getCurrentPosition());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Message msg = handler.activity.messageHandler.obtainMessage();
			msg.what = 1;
			handler.activity.messageHandler.sendMessage(msg);
		}
	}
}
