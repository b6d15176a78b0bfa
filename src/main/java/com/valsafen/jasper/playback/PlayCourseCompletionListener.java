/*
 * Receives the media player's end-of-playback callback and does nothing with it, so no state
 * changes.
 */
package com.valsafen.jasper.playback;

import android.media.MediaPlayer;

final class PlayCourseCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayCourseActivity activity;

	PlayCourseCompletionListener(PlayCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {

	}
}
