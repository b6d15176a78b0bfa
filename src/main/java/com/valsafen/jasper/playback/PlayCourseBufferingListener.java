/*
 * Receives the media player's buffering updates and ignores them; no activity state is read or
 * changed.
 */
package com.valsafen.jasper.playback;

import android.media.MediaPlayer;

final class PlayCourseBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final PlayCourseActivity activity;

	PlayCourseBufferingListener(PlayCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
}
