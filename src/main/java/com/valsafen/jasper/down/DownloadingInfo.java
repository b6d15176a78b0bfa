package com.valsafen.jasper.down;

import com.valsafen.jasper.playback.CourseShortActivity;

/**
 * Per-plan download state, kept in MyApp.downloadingInfos and keyed by the plan's room id.
 */
public class DownloadingInfo {


	/**
	 * The highest known file count. CourseShortActivity raises it to count + 1 when a progress
	 * report exceeds the stored plan count.
	 */
	private int fileCount = 0;
	private boolean isDownloading = false;
	
	
	private CourseShortActivity courseShortActivity ;

	/**
	 * @return the courseShortActivity
	 */
	public CourseShortActivity getCourseShortActivity() {
		return courseShortActivity;
	}

	/**
	 * @param courseShortActivity the courseShortActivity to set
	 */
	public void setCourseShortActivity(CourseShortActivity courseShortActivity) {
		this.courseShortActivity = courseShortActivity;
	}

	public DownloadingInfo() {
	}

	public DownloadingInfo(boolean isDown, int fileCount) {
		this.isDownloading = isDown;
		this.fileCount = fileCount;
	}

	public int getFileCount() {
		return this.fileCount;
	}

	public boolean isDownloading() {
		return this.isDownloading;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public void setDownloading(boolean isDown) {
		this.isDownloading = isDown;
	}

}
