/*
 * Removes one room's downloaded files and records, then clears the course-level record if no plan
 * in the course still has a room download record. Runs on a background thread started by
 * DeleteConfirmListener.
 */
package com.valsafen.jasper.adapter;

import android.os.Environment;
import android.os.Handler;

import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.FileDeleteUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

final class DeleteCourseRunnable implements Runnable {
	final DeleteConfirmListener parent;
	private final String roomId;
	private final Handler handler;

	DeleteCourseRunnable(DeleteConfirmListener deleteConfirmListener,
			String roomId, Handler handler) {
		this.parent = deleteConfirmListener;
		this.roomId = roomId;
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The room id comes from the delete dialog, so this removes that room's valsafen folder.
		FileDeleteUtils.deleteFile(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/valsafen/" + roomId + "/");
		// Both the finished-download and the room-id records for this room are set to null, so
		// getView treats the row as never downloaded.
		SharedPrefsHelper.saveDownload(parent.adapter.context,
				roomId, null);
		SharedPrefsHelper.saveRoomIdDownload(
				parent.adapter.context, roomId, null);
		// Stops at the first plan that still has a room-id record; only when none is found is the
		// record stored under the course id cleared.
		boolean isNoDownload = true;
		for (Object item : parent.adapter.items) {
			CoursePlan coursePlan = (CoursePlan) item;
			if (SharedPrefsHelper.getRoomIdDownload(
					parent.adapter.context, coursePlan.getRoomId()) != null) {
				isNoDownload = false;
				break;
			}
		}
		if (isNoDownload) {
			SharedPrefsHelper.saveDownload(
					parent.adapter.context, parent.adapter.course.getId(), null);
		}
		// Message 4 tells the adapter's callback handler that deletion has finished.
		handler.sendEmptyMessage(4);
	}
}
