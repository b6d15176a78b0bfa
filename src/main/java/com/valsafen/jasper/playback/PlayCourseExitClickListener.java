/*
 * Click handler that closes and clears any loading dialog, then finishes the activity; dismissing
 * first keeps the dialog from outliving its window.
 */
package com.valsafen.jasper.playback;

import android.view.View;

final class PlayCourseExitClickListener implements View.OnClickListener {
	final PlayCourseActivity activity;

	PlayCourseExitClickListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onClick(View v) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
		activity.finish();
	}
}
