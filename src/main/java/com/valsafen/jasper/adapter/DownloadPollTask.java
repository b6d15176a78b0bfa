package com.valsafen.jasper.adapter;

import android.os.Message;
import android.widget.ImageView;

import java.util.TimerTask;

/**
 * Sends message 1 with the row position and icon, so the restart runs on the handler's thread
 * rather than on the Timer thread.
 */
final class DownloadPollTask extends TimerTask {

	private final int position;
	private final ImageView icon;
	final CourseListAdapter adapter;

	DownloadPollTask(CourseListAdapter courseListAdapter, int paramInt,
			ImageView paramImageView) {
		this.adapter = courseListAdapter;
		this.position = paramInt;
		this.icon = paramImageView;
	}

	@Override
	public final void run() {
		// A new Message every run, because a Message cannot be queued twice.
		Message localMessage = new Message();
		localMessage.what = 1;
		localMessage.arg1 = this.position;
		localMessage.obj = this.icon;
		adapter.refreshHandler.sendMessage(localMessage);
	}
}
