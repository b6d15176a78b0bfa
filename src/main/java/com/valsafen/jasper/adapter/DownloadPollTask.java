package com.valsafen.jasper.adapter;

import android.os.Message;
import android.widget.ImageView;

/**
 * Posted on the adapter's handler: sends message 1 with the row position and icon, which restarts
 * the row's download.
 */
final class DownloadPollTask implements Runnable {

	private final int position;
	private final ImageView icon;
	final CourseListAdapter adapter;

	DownloadPollTask(CourseListAdapter courseListAdapter, int position,
			ImageView icon) {
		this.adapter = courseListAdapter;
		this.position = position;
		this.icon = icon;
	}

	@Override
	public final void run() {
		// A new Message every run, because a Message cannot be queued twice.
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = this.position;
		msg.obj = this.icon;
		adapter.refreshHandler.sendMessage(msg);
	}
}
