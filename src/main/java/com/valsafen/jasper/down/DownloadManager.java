/*
 * Starts file downloads with xUtils HttpUtils and keeps one DownloadInfo per download, both in an
 * in-memory list and in the DbUtils database. addNewDownload fills the info from its arguments,
 * starts the download with a ManagerCallBack wrapped around the caller's callback, stores the
 * returned handler and its state, then lists and saves the info. On each download event the
 * ManagerCallBack copies the handler's state (and on loading the length and progress) into that
 * same info, saves it again and passes the event on.
 */
package com.valsafen.jasper.down;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the lesson files' downloads and keeps a DownloadInfo for each, saved in the database.
 */
public class DownloadManager {

	final Context context;
	/**
	 * Entries are appended in call order and nothing here removes them, so an index below
	 * getDownloadInfoListCount() stays valid for getDownloadInfo.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	DownloadManager(Context context) {
		this.context = context;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/**
	 * key ("roomId:url") becomes the info's roomid, the row's id in the database.
	 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback, String key) throws DbException {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(url);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileSavePath(target);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setRoomid(key);
		HttpHandler<File> handler = new HttpUtils().download(url, target, autoResume, autoRename,
				new ManagerCallBack(downloadInfo, callback));
		// The handler is set only once download() has returned, and update() skips the state copy
		// while it is still null.
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		downloadInfoList.add(downloadInfo);
		// A DbException here reaches the caller after the download has already started and the
		// info is already in the list.
		DbUtils.create(context).saveOrUpdate(downloadInfo);
	}

	/**
	 * Keeps its DownloadInfo's state, progress and length current and hands every event, with its
	 * own user tag, on to the base callback.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		/** Saves the info with its handler's state and returns the base callback, if any. */
		private RequestCallBack<File> update() {
			// Each event method calls this before forwarding and takes a null return as nothing to
			// forward, so a ManagerCallBack without a base callback still keeps the stored info
			// current.
			if (downloadInfo.getHandler() != null) {
				downloadInfo.setState(downloadInfo.getHandler().getState());
			}
			try {
				DbUtils.create(context).saveOrUpdate(downloadInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (baseCallBack != null) {
				// userTag is this wrapper's own RequestCallBack field, so the base callback sees
				// the tag set on the ManagerCallBack.
				baseCallBack.setUserTag(userTag);
			}
			return baseCallBack;
		}

		@Override
		public void onStart() {
			if (update() != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			if (update() != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (update() != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (update() != null) {
				baseCallBack.onFailure(error, msg);
			}
		}
	}
}
