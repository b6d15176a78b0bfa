/*
 * Clears the activity's loadingDialog when a dialog is dismissed, calling dismiss on it first; the
 * null check stops a second callback from touching a field already cleared.
 */
package com.valsafen.jasper.playback;

import android.content.DialogInterface;

final class PlayCourseDialogDismissListener implements DialogInterface.OnDismissListener {
	final PlayCourseActivity activity;

	PlayCourseDialogDismissListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
