package com.valsafen.jasper.adapter;

import android.os.Message;
import android.widget.ImageView;

import java.util.TimerTask;

/**
 * Posted on the adapter's handler: sends message 1 with the row position and icon, which restarts
 * the row's download.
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
