/*
 * Click handler that closes the loading dialog and nulls its field while leaving the activity
 * open; a dialog already closed is skipped.
 */
package com.valsafen.jasper.playback;

import android.view.View;

final class PlayCourseDismissClickListener implements View.OnClickListener {
	final PlayCourseActivity activity;

	PlayCourseDismissClickListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onClick(View v) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
