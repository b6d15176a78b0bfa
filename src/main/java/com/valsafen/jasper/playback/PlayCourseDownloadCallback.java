/*
 * Tracks the download of a room's playback data file into the temp directory. Each progress event
 * refreshes lastTime and, once more than 15 seconds have passed since createTime, calls
 * showLoadingDialog. A finished file is decoded into playbackJson and message 4 is posted. A
 * failure shows a toast, posts a feedback report, and PlayCourseDownloadFailureCallback then
 * finishes the activity.
 */
package com.valsafen.jasper.playback;

import android.widget.Toast;

import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.ValsafenDecode;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

final class PlayCourseDownloadCallback extends AjaxCallBack {
	final PlayCourseActivity activity;

	private final CoursePlan coursePlan;

	PlayCourseDownloadCallback(PlayCourseActivity ctx, CoursePlan coursePlan) {
		this.activity = ctx;
		this.coursePlan = coursePlan;
	}

	@Override
	public final void onSuccess(final Object response) {
		// The cast requires the download result to be a File; any other type throws
		// ClassCastException before the decode.
		super.onSuccess((File) response);

		activity.lastTime = System.currentTimeMillis();
		// Once the file is whole it is decoded, however long it took: a load past 15 s was asked
		// about in onLoading, and 是 keeps waiting for this.
		if (new File(AppConfig.tempDir
				+ SecurityUtils
						.md5Sign(coursePlan.getRoomId(), "playback_mb.dat"))
				.exists()) {
			// The path is tempDir plus the md5Sign name, with no room subfolder, unlike the cached
			// copy under valsafenDir.
			String filePath = AppConfig.tempDir
					+ SecurityUtils.md5Sign(coursePlan.getRoomId(),
							"playback_mb.dat");
					activity.playbackJson = new ValsafenDecode()
							.Dat2JsonString(coursePlan.getRoomId(), filePath);
					activity.messageHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public final void onFailure(final Throwable t, final int errorNo,
			final String strMsg) {
		super.onFailure(t, errorNo, strMsg);

		// default access failed
		Toast.makeText(activity, "(1,4)该课时尚未开始或课时数据正在处理中",
				Toast.LENGTH_LONG).show();

		// feedback method
		AjaxParams params = new AjaxParams();
		params.put("username",
				SharedPrefsHelper.getUserName(activity));
		params.put("key", SharedPrefsHelper.getUserKey(activity));
		params.put("content", coursePlan.getRoomId());
		params.put("type", AppConfig.feedbackTypePlayFailure);

		// The report carries the user's name and key, the room id as content and the play-failure
		// type.
		activity.http.post(AppConfig.feedbackUrl, params,
				new PlayCourseDownloadFailureCallback(this));
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onLoading(final long count, final long current) {
		super.onLoading(count, current);

		activity.lastTime = System.currentTimeMillis();

		// This is checked on every progress event, so the dialog may be requested many times: with
		// createTime 0, an event at 16000 ms shows it and one at exactly 15000 does not.
		if (activity.lastTime - activity.createTime > 15000) {
			activity.showLoadingDialog();
		}
	}
}
