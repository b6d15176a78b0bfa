package com.valsafen.jasper.playback;

import android.view.View;

import com.valsafen.jasper.R;

/**
 * listShown tracks whether the chapter list is open; the button image follows it.
 */
final class PlayCourseListToggleClickListener implements View.OnClickListener {
	final PlayCourseActivity activity;

	PlayCourseListToggleClickListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onClick(View v) {
		// get visibility of course list
		if (activity.listShown) {
			activity.listButton
					.setBackgroundResource(R.drawable.btn_courselistofplay_1);
			activity.listShown = false;
			activity.chapterList.setVisibility(View.GONE);
		} else {
			activity.listShown = true;
			activity.listButton
					.setBackgroundResource(R.drawable.btn_courselistofplay_down);
			activity.chapterList.setVisibility(View.VISIBLE);
		}
	}
}
