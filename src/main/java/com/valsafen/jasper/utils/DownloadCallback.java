/*
 * Handles the result of each lesson-file download. The callback finds its DownloadInfo in userTag
 * and saves the outcome to the xUtils database as the row's flag. It then counts the room's rows
 * still at flag 0 to decide whether to mark the room, and the course key it was given, as "1" in
 * the "down" preferences. The room id is the text before the first colon of the row's roomid,
 * which matches the roomId + ":" + url labels that PresentationDownloader gives each download.
 */
package com.valsafen.jasper.utils;

import android.content.Context;

import com.valsafen.jasper.MyApp;
import com.valsafen.jasper.down.DownloadInfo;
import com.valsafen.jasper.down.DownloadManager;
import com.valsafen.jasper.down.DownloadTask;
import com.valsafen.jasper.down.DownloadingInfo;
import com.valsafen.jasper.playback.CourseShortActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

final class DownloadCallback extends RequestCallBack<File> {

	private Context context;
	private String courseKey;
	private MyApp app;
	DownloadManager downloadManager;
	/**
	 * Passed unchanged to DownloadTask.updateDownloadProgress together with the room's remaining
	 * count.
	 */
	int index;
	DownloadTask task;

	public DownloadCallback(Context context, String courseKey, DownloadManager downloadManager, int index,
			DownloadTask downloadTask) {
		this.context = context;
		this.courseKey = courseKey;
		this.downloadManager = downloadManager;
		this.index = index;
		app = (MyApp) context.getApplicationContext();
		task = downloadTask;
	}

	@Override
	public final void onFailure(HttpException e, String msg) {
		// PresentationDownloader sets this tag when it attaches the callback; without it there is
		// no row to update.
		if (this.userTag == null) {
			return;
		}
		DownloadInfo downloadInfo = (DownloadInfo) this.userTag;

		String roomId = downloadInfo.getRoomid().split(":")[0];
		// PresentationDownloader sets firstdown to false for each room when it queues files. So
		// the room's first failure whose message lacks "completely" lands here: the row goes back
		// to flag 0, firstdown becomes true, the room stops counting as downloading and its
		// roomiddown entry is removed.
		if (!SharedPrefsHelper.isFirstDownload(context, roomId) && !msg.contains("completely")) {
			DbUtils db = DbUtils.create(context);
			downloadInfo.setFlag(0);
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			SharedPrefsHelper.saveFirstDownload(context, roomId, true);
			DownloadingInfo info = app.downloadingInfos.get(roomId);
			info.setDownloading(false);
			SharedPrefsHelper.saveRoomIdDownload(context, roomId, null);
			task.refreshList();
		} else {
			// Later failures, and any failure whose message mentions "completely", are recorded
			// like a finished file with flag 1.
			DbUtils db = DbUtils.create(context);

			downloadInfo.setFlag(1);
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e1) {
				e1.printStackTrace();
			}

			List<DownloadInfo> list = null;
			try {
				list = db.findAll(Selector.from(DownloadInfo.class)
						.where(WhereBuilder.b("flag", "=", 0).and("roomid", "like", roomId + "%")));
			} catch (DbException e1) {
				e1.printStackTrace();
			}

			// Up to three unfinished rows still count as done here; for example, 3 rows left marks
			// the room and the course "1". Once a failure has set firstdown true, this condition
			// is false and nothing is written.
			if ((list != null) && (list.size() <= 3)
					&& (!SharedPrefsHelper.isFirstDownload(context, roomId))) {
				SharedPrefsHelper.saveDownload(context, roomId, "1");
				SharedPrefsHelper.saveDownload(context, this.courseKey, "1");
				task.refreshList();
			}
		}
	}

	@Override
	public final void onLoading(long total, long current, boolean isUploading) {
		// Fires on the progress report in which current equals total, so the room can be marked
		// before onSuccess runs. This path refreshes through CourseShortActivity instead of the
		// task.
		if (total == current)
			if (this.userTag != null) {
				DbUtils db = DbUtils.create(context);
				DownloadInfo downloadInfo = (DownloadInfo) this.userTag;
				downloadInfo.setFlag(1);
				try {
					db.saveOrUpdate(downloadInfo);
				} catch (DbException e1) {
					e1.printStackTrace();
				}

				String roomId = downloadInfo.getRoomid().split(":")[0];
				List<DownloadInfo> list = null;
				try {
					list = db.findAll(Selector.from(DownloadInfo.class)
							.where(WhereBuilder.b("flag", "=", 0).and("roomid", "like", roomId + "%")));
				} catch (DbException e1) {
					e1.printStackTrace();
				}

				if ((list != null) && (list.size() <= 3)
						&& (!SharedPrefsHelper.isFirstDownload(context, roomId))) {
					SharedPrefsHelper.saveDownload(context, roomId, "1");
					SharedPrefsHelper.saveDownload(context, this.courseKey, "1");
					CourseShortActivity.refreshAdapter();
				}
			}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStopped() {
	}

	@Override
	public final void onSuccess(ResponseInfo<File> responseInfo) {
		if (this.userTag != null) {
			DbUtils db = DbUtils.create(context);

			DownloadInfo downloadInfo = (DownloadInfo) this.userTag;
			downloadInfo.setFlag(1);
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (DbException e1) {
				e1.printStackTrace();
			}

			String roomId = downloadInfo.getRoomid().split(":")[0];
			List<DownloadInfo> list = null;
			try {
				list = db.findAll(Selector.from(DownloadInfo.class)
						.where(WhereBuilder.b("flag", "=", 0).and("roomid", "like", roomId + "%")));
			} catch (DbException e1) {
				e1.printStackTrace();
			}

			// onSuccess counts the room as finished only when no flag 0 row remains. Otherwise it
			// reports the remaining count as progress; for example, 4 rows left gives
			// updateDownloadProgress(index, 4).
			if (list != null) {
				if (list.size() <= 0) {
					DownloadingInfo info = app.downloadingInfos.get(roomId);
					info.setDownloading(false);
					if (!SharedPrefsHelper.isFirstDownload(context, roomId)) {
						SharedPrefsHelper.saveDownload(context, roomId, "1");
						SharedPrefsHelper.saveDownload(context, this.courseKey, "1");
						task.refreshList();
					}

				} else {
					task.updateDownloadProgress(index, list.size());
				}
			}
		}
	}
}
