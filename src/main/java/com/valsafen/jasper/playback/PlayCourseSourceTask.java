/*
 * Runnable that sets the URL as the shared player's source, prepares it synchronously, starts it,
 * and posts message 3 so the seek bar is sized and the timer started.
 */
package com.valsafen.jasper.playback;

import android.net.Uri;
import android.widget.Toast;

final class PlayCourseSourceTask implements Runnable {
	final PlayCourseActivity activity;

	private final String url;

	PlayCourseSourceTask(PlayCourseActivity ctx, String url) {
		this.activity = ctx;
		this.url = url;
	}

	public final void run() {
		try {
			if (activity.mediaPlayer != null) {
				activity.mediaPlayer.setDataSource(activity, Uri.parse(url));
				activity.mediaPlayer.prepare();
				activity.mediaPlayer.start();
				activity.messageHandler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			// the audio cannot be opened: the user is told
			e.printStackTrace();
			// runOnUiThread puts the toast on the main thread, whatever thread runs this task.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
