/*
 * Handles the delete dialog's "yes" button: it closes the dialog, sets the row's plan back to
 * state 0 at once, then removes the files and records on a new thread.
 */
package com.valsafen.jasper.adapter;

import android.os.Handler;
import android.view.View;

import com.valsafen.jasper.model.CoursePlan;

final class DeleteConfirmListener implements View.OnClickListener {
	private final int position;
	private final String roomId;
	private final Handler handler;
	final CourseListAdapter adapter;

	DeleteConfirmListener(CourseListAdapter courseListAdapter, int position,
			String roomId, Handler handler) {
		this.adapter = courseListAdapter;
		this.position = position;
		this.roomId = roomId;
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {

		if (adapter.dialog != null) {
			adapter.dialog.dismiss();
			adapter.dialog = null;
		}

		((CoursePlan) adapter.items.get(this.position)).setDownloadState(0);
		// Deletion runs off the UI thread; the row's state is already 0 before the files are gone.
		new Thread(new DeleteCourseRunnable(this, roomId, handler)).start();
	}
}
