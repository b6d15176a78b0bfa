/*
 * Click handler that finishes the activity at once, without touching the loading dialog or the
 * player.
 */
package com.valsafen.jasper.playback;

import android.view.View;

final class PlayCourseFinishClickListener implements View.OnClickListener {
	final PlayCourseActivity activity;

	PlayCourseFinishClickListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
