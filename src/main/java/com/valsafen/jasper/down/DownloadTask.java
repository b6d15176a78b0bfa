/*
 * Downloads one course plan's playback data file for offline use and relays progress to the course
 * list screen. doInBackground only starts a FinalHttp download with a callback and returns
 * straight away. On success the callback decodes the saved file to JSON and hands it, with this
 * task, to PresentationDownloader; on failure it publishes an error code. updateDownloadProgress,
 * setDownloadDone, downloadFailed and refreshList each publish an integer code, which
 * onProgressUpdate turns into calls on the activity on the UI thread. The plan's download flag in
 * shared preferences is set in onPreExecute and cleared on error.
 */
package com.valsafen.jasper.down;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.valsafen.jasper.MyApp;
import com.valsafen.jasper.playback.CourseShortActivity;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.ValsafenDecode;
import com.valsafen.jasper.utils.PresentationDownloader;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * One task per course plan, chosen by position in coursePlans. It fetches the plan's
 * playback_mb.dat, decodes it, then hands off to PresentationDownloader, which reports back
 * through the public methods below.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

	Context context;
	/**
	 * Raw list of CoursePlan objects; every read casts, and position picks the plan this task
	 * serves.
	 */
	List coursePlans;
	int position;
	/**
	 * Holds this task so the anonymous download callback can pass the task itself, since this
	 * inside the callback would mean the callback.
	 */
	DownloadTask downloadTask;
	Course course;

	/**
	 * These codes are the first value of every progress update read by onProgressUpdate;
	 * DOWNLOAD_UPDATE is followed by a row and a count, and DOWNLOAD_DONE by a row.
	 */
	public final int DOWNLOAD_ERROR = -1;
	public final int DOWNLOAD_UPDATE = -2;
	public final int DOWNLOAD_DONE = -3;
	public final int REFRESH_UI = -4;

	private CourseShortActivity courseShortActivity;
	DownloadManager downloadManager;
	private MyApp myApp;

	public DownloadTask(Context context, List coursePlans, int position,
			CourseShortActivity courseShortActivity,
			DownloadManager downloadManager, MyApp app, Course course) {
		this.context = context;
		this.coursePlans = coursePlans;
		this.position = position;
		this.courseShortActivity = courseShortActivity;
		this.downloadManager = downloadManager;
		this.myApp = app;
		this.course = course;
		downloadTask = this;
	}

	/**
	 * Replaces the activity that hideProgress and updateProgress calls go to; later updates use
	 * the last one set.
	 */
	public void updateCourseShortActivity(
			CourseShortActivity courseShortActivity) {
		this.courseShortActivity = courseShortActivity;

	}

	@Override
	protected String doInBackground(String... strings) {
		// Files go under <external storage>/valsafen/<roomId>/. The .dat file name is
		// md5Sign(roomId, "playback_mb.dat"), and the same path is rebuilt in onSuccess for
		// decoding.
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/valsafen/"+ ((CoursePlan) coursePlans.get(position)).getRoomId()+"/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		FinalHttp fh = new FinalHttp();
		// Afinal's download runs asynchronously and reports through the callback; the true
		// argument is its resume flag for the target file.
		fh.download("http://playback.valsafen.com/"
				+ ((CoursePlan) coursePlans.get(position)).getRoomId()
				+ "/playback_mb.dat",
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/valsafen/"+ ((CoursePlan) coursePlans.get(position)).getRoomId()+"/"
						+ SecurityUtils.md5Sign(
								((CoursePlan) coursePlans.get(position)).getRoomId(),
								"playback_mb.dat"), true, new AjaxCallBack<File>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
						publishProgress(DOWNLOAD_ERROR);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// Decodes the file just saved at the md5-named path, passing the room id
						// as well.
						String json = new ValsafenDecode().Dat2JsonString(
								((CoursePlan) coursePlans.get(position))
										.getRoomId(), Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/valsafen/"
										+ ((CoursePlan) coursePlans.get(position))
												.getRoomId()
										+ "/"
										+ SecurityUtils
												.md5Sign(
														((CoursePlan) coursePlans
																.get(position))
																.getRoomId(),
														"playback_mb.dat"));
						try {
							// Passes the plan folder as the download directory and the list
							// position, so later progress calls can name the row.
							new PresentationDownloader().startDownloads(
									context,
									course.getId(),
									((CoursePlan) coursePlans.get(position))
											.getRoomId(), json,
									downloadManager,
									Environment.getExternalStorageDirectory()
											.getAbsolutePath() + "/valsafen/"+ ((CoursePlan) coursePlans.get(position)).getRoomId()+"/",
									position, downloadTask);

						} catch (Exception e) {
							publishProgress(DOWNLOAD_ERROR);
							e.printStackTrace();
						}

					}
				});

		// Returned as soon as the download has started, before the file arrives; onPostExecute
		// ignores it.
		return "已下载的课时数据更新成功";

	}

	public void downloadFailed() {
		publishProgress(DOWNLOAD_ERROR);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground and stores "1" for the room id, so
		// CourseShortActivity.onCreate treats the plan as downloaded until an error stores null.
		SharedPrefsHelper.saveRoomIdDownload(context,
				((CoursePlan) coursePlans.get(position)).getRoomId(), "1");

	}

	public void updateDownloadProgress(int pos, int progress) {
		publishProgress(DOWNLOAD_UPDATE, pos, progress);
	}

	public void setDownloadDone(int pos) {

		publishProgress(DOWNLOAD_DONE, pos);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Extra values are read only for the codes that carry them, as the public methods supply
		// them.
		switch (progress[0]) {
		case DOWNLOAD_DONE:
			courseShortActivity.hideProgress(progress[1]);
			break;
		case DOWNLOAD_UPDATE:
			courseShortActivity.updateProgress(progress[1], progress[2]);
			break;
		case DOWNLOAD_ERROR:
			// Resets the plan status to 0 and marks its DownloadingInfo as not downloading. That
			// entry must already exist in myApp.downloadingInfos, or the call fails with a null
			// reference.
			Toast.makeText(context, "课程未开始或数据未准备好 暂不提供下载", Toast.LENGTH_LONG)
					.show();
			((CoursePlan) coursePlans.get(position)).setDownloadState(0);
			SharedPrefsHelper.saveRoomIdDownload(context,
					((CoursePlan) coursePlans.get(position)).getRoomId(), null);
			myApp.downloadingInfos.get(((CoursePlan) coursePlans.get(position))
					.getRoomId()).setDownloading(false);
			// falls through: the list is refreshed after an error as well
		case REFRESH_UI:
			// refreshAdapter is static and reaches the adapter of whichever CourseShortActivity
			// instance set it last.
			CourseShortActivity.refreshAdapter();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPostExecute(String result) {

	}

	public void refreshList() {
		publishProgress(REFRESH_UI);

	}

}
