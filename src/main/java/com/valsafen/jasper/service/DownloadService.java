/*
 * A started Service that downloads one file per start command and shows its progress in a
 * status-bar notification. onStartCommand reads url, savePath, lesson and course from the intent
 * extras and starts a DownloadThread running a DownloadTask. startDownload copies the HTTP body to
 * savePath and posts each report through message(), which packs task id, lesson, course, percent
 * and the download's Notification into a DownloadMessage for DownloadHandler. updateNotification
 * redraws that notification with the lesson title and percent.
 */
package com.valsafen.jasper.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.valsafen.jasper.R;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台下载课时文件，并在通知栏显示进度
 */
public class DownloadService extends Service {

	NotificationManager notificationManager;
	/** Each task's notification, keyed by task id. */
	Map<String, Notification> notifications = new HashMap<String, Notification>();
	final AtomicInteger taskCount = new AtomicInteger();
	private final Handler handler = new DownloadHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Downloads the extras' url to their savePath for the lesson "courseplan" of "course". */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The manager is set here on each start, before the download thread that reports through
		// it exists.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		new DownloadThread(this, new DownloadTask(this, intent.getStringExtra("url"),
				intent.getStringExtra("savePath"), (CoursePlan) intent.getSerializableExtra("courseplan"),
				(Course) intent.getSerializableExtra("course"))).start();
		// A service killed by the system is not restarted, so an interrupted download is not
		// resumed.
		return START_NOT_STICKY;
	}

	final Notification updateNotification(Notification notification, int progress,
			int notificationId, CoursePlan item) {
		notification.setLatestEventInfo(this, item.getTitle(), "已下载" + progress + "%",
				PendingIntent.getActivity(this, 0, new Intent(), 0));
		notificationManager.notify(notificationId, notification);
		return notification;
	}

	/**
	 * Runs on the task's thread and reports to DownloadHandler: what 1 with the progress in
	 * percent, what 2 once the file is whole, what -1 with an "error" string when it fails.
	 */
	final void startDownload(String url, String savePath, CoursePlan item, Course course, int taskId) {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = item.getTitle();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status outside 200–299 becomes an IOException and takes the what -1 path, e.g. a
			// 404 is reported as "java.io.IOException: HTTP 404".
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			long total = connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(savePath);
			byte[] buffer = new byte[8192];
			long done = 0;
			// Starting at -1 makes the first chunk report even at 0%.
			int reported = -1;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// Example: total 5000 and done 4096 give 409600 / 5000 = 81; an unknown length
				// (-1) keeps every report at 0.
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				// Only a change of percent is sent, so chunks that leave the percent unchanged
				// post nothing.
				if (progress != reported) {
					reported = progress;
					handler.sendMessage(message(1, taskId, item, course, progress, notification));
				}
			}
			out.close();
			in.close();
			handler.sendMessage(message(2, taskId, item, course, 100, notification));
		} catch (IOException e) {
			Message msg = message(-1, taskId, item, course, 0, notification);
			Bundle data = new Bundle();
			data.putString("error", e.toString());
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	private Message message(int what, int taskId, CoursePlan item, Course course, int progress,
			Notification notification) {
		DownloadMessage wrapper = new DownloadMessage(this);
		wrapper.taskId = String.valueOf(taskId);
		wrapper.notificationId = taskId;
		wrapper.item = item;
		wrapper.course = course;
		wrapper.progress = progress;
		// Every message of one download carries the same Notification, so each update redraws a
		// single entry.
		wrapper.notification = notification;
		return handler.obtainMessage(what, wrapper);
	}
}
