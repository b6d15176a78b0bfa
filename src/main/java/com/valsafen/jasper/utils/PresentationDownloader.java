/*
 * Reads a lesson's playback JSON and queues one download per slide image of each
 * "presentationChanged" event, plus one audio file. Afterwards it gives the manager's downloads
 * DownloadCallback handlers. Slides are saved under dir with names from
 * SecurityUtils.md5Sign(roomId, "slide-N.jpg"), the same names SlideHelper.getSlidePaths rebuilds
 * to find local copies. Each download carries the label roomId + ":" + url, which DownloadCallback
 * splits to recover the room. startDownloads must store downloadTask before attachCallbacks reads
 * it.
 */
package com.valsafen.jasper.utils;

import android.content.Context;

import com.valsafen.jasper.down.DownloadInfo;
import com.valsafen.jasper.down.DownloadManager;
import com.valsafen.jasper.down.DownloadTask;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PresentationDownloader {

	DownloadTask downloadTask;

	/**
	 * Walks every download in the manager, not only this lesson's, and sets firstdown back to
	 * false for each one's room.
	 */
	private void attachCallbacks(Context context, DownloadManager downloadManager, String courseKey, int index) {
		for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);
			SharedPrefsHelper.saveFirstDownload(context, downloadInfo.getRoomid().split(":")[0], false);
			HttpHandler handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if ((callBack instanceof DownloadManager.ManagerCallBack)) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					// A download that already has a base callback keeps it, along with the course
					// key and index it was created with.
					if (managerCallBack.getBaseCallBack() == null) {
						managerCallBack.setBaseCallBack(new DownloadCallback(context, courseKey, downloadManager,
								index, downloadTask));
					}
				}
				// The tag is set even when the callback is not a ManagerCallBack, so
				// DownloadCallback can always find its row.
				callBack.setUserTag(downloadInfo);
			}
		}
	}

	public final void startDownloads(Context context, String courseKey, String roomId, String json,
			DownloadManager downloadManager, String dir, int index, DownloadTask downloadTask) throws DbException,
			JSONException {
		String baseUrl = "http://backup-docs.example/picture/";
		this.downloadTask = downloadTask;
		if (json != null) {
			JSONObject eventsJson = new JSONObject(json);

			JSONArray events = eventsJson.getJSONArray("events");
			// Saved slides are numbered on across the lesson's presentations, as SlideHelper reads them.
			int slideNumber = 0;

			for (int i = 0; i < events.length(); i++) {
				JSONObject obj = (JSONObject) events.get(i);
				String type = obj.getString("type");
				if ("presentationChanged".equals(type)) {
					JSONArray arguments = obj.getJSONArray("arguments");
					if (arguments.length() > 0) {
						JSONObject data = (JSONObject) arguments.get(0);

						// The two event shapes build their URLs differently. With a uuid, the URLs
						// come from the uuid and slideCount. Without one, each slide's url has its
						// last path segment cut off and its host prefix swapped.
						if (!data.isNull("uuid")) {
							String uuid = data.getString("uuid");

							String targetUrl = baseUrl + uuid;
							int slideCount = data.getInt("slideCount");

							for (int j = 0; j < slideCount; j++) {
								// The remote name counts within one presentation, while the local
								// name counts across the whole lesson. For example, with
								// presentations of 3 and 2 slides, the second one's slide-1 is
								// saved as slide-4.
								downloadManager.addNewDownload(targetUrl + "/slide-" + (j + 1) + ".jpg", "", dir
										+ SecurityUtils.md5Sign(roomId, "slide-" + (++slideNumber) + ".jpg"), true, false,
										null, roomId + ":" + targetUrl + "/slide-" + (j + 1) + ".jpg");
							}

						} else {
							JSONArray slides = data.getJSONArray("slides");
							for (int j = 0; j < slides.length(); j++) {
								JSONObject slide = (JSONObject) slides.get(j);
								String url = slide.getString("url").substring(0,
										slide.getString("url").lastIndexOf("/"))
										.replace("http://docs.example/converted/", "http://backup-docs.example/picture/");
								downloadManager.addNewDownload(url + "/slide-" + (j + 1) + ".jpg", "", dir
										+ SecurityUtils.md5Sign(roomId, "slide-" + (++slideNumber) + ".jpg"), true, false,
										null, roomId + ":" + url + "/slide-" + (j + 1) + ".jpg");

							}
						}

					}

				}
			}

			String audiosUrl = eventsJson.getString("audios");

			// The audio is fetched as mp3 even when the event lists an flv. The host prefix is
			// then stripped, leaving a path relative to the room's streams folder.
			if (audiosUrl.contains(".flv"))
				audiosUrl = audiosUrl.replace(".flv", ".mp3");
			audiosUrl = audiosUrl.replace("http://playback.example/", "");
			try {
				// The third underscore-separated field is stored as the room's start time; for
				// example, "a_b_1200_c.mp3" gives 1200. If there are too few fields or the field
				// is not a number, the error is logged and the audio is still queued.
				String startTimer = audiosUrl.split("_")[2];
				SharedPrefsHelper.saveStartTimer(context, roomId, Long.parseLong(startTimer));
			} catch (Exception e) {
				e.printStackTrace();
			}

			String audioPathUrl = "http://playback.example/" + roomId + "/streams/" + audiosUrl;
			downloadManager.addNewDownload(audioPathUrl, "", dir + SecurityUtils.md5Sign(roomId, "a.mp3"), true, false,
					null, roomId + ":" + audioPathUrl);

			// Runs after everything has been queued, so each new download gets its tag and
			// callback.
			attachCallbacks(context, downloadManager, courseKey, index);
		}
	}
}
