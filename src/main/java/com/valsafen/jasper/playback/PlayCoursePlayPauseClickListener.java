/*
 * Click handler that switches the shared media player between pause and play and swaps the button
 * image to match: btn_play is shown while paused and btn_stop while playing. It does nothing until
 * a player exists.
 */
package com.valsafen.jasper.playback;

import android.view.View;

import com.valsafen.jasper.R;

final class PlayCoursePlayPauseClickListener implements View.OnClickListener {
	final PlayCourseActivity activity;

	PlayCoursePlayPauseClickListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onClick(View v) {
		if (activity.mediaPlayer != null) {

			// check the playing status of media player
			if (activity.mediaPlayer.isPlaying()) {
				activity.playButton
						.setBackgroundResource(R.drawable.btn_play);
				activity.mediaPlayer.pause();
			} else {
				activity.playButton
						.setBackgroundResource(R.drawable.btn_stop);
				activity.mediaPlayer.start();
			}
		}
	}
}
