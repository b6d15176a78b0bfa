/*
 * Receives the media player's prepared callback and ignores it; PlayCourseSourceTask starts
 * playback itself after its blocking prepare.
 */
package com.valsafen.jasper.playback;

import android.media.MediaPlayer;

final class PlayCoursePreparedListener implements MediaPlayer.OnPreparedListener {
	final PlayCourseActivity activity;

	PlayCoursePreparedListener(PlayCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {

	}
}
