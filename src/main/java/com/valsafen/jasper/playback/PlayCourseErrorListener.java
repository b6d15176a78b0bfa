/*
 * Media player error listener that returns false, so the player counts the error as unhandled and
 * goes on to call its completion listener.
 */
package com.valsafen.jasper.playback;

import android.media.MediaPlayer;

final class PlayCourseErrorListener implements MediaPlayer.OnErrorListener {
	final PlayCourseActivity activity;

	PlayCourseErrorListener(PlayCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
