/*
 * Seek bar listener that acts only on moves made by the user: the player jumps to the new progress
 * in milliseconds and resumes. Touch start and stop are ignored.
 */
package com.valsafen.jasper.playback;

import android.widget.SeekBar;

import com.valsafen.jasper.R;

final class PlayCourseSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PlayCourseActivity activity;

	PlayCourseSeekBarListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// setProgress calls from the message handler arrive with fromUser false, so the timer's
		// updates do not loop back into seeks.
		if(fromUser){
			activity.mediaPlayer.seekTo(seekBar.getProgress());
			activity.mediaPlayer.start();
			// playing again, so the button offers to stop
			activity.playButton.setBackgroundResource(R.drawable.btn_stop);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
