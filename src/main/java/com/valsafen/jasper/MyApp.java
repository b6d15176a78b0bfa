/*
 * Application object holding process-wide state that the activities share: the device id, the
 * session start time, the foreground and upload flags, and in-progress downloads by room id.
 */
package com.valsafen.jasper;

import android.app.Application;
import android.provider.Settings;

import com.valsafen.jasper.down.DownloadingInfo;
import com.valsafen.jasper.utils.SecurityUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录应用程序前后台状态及会话信息的Application
 *
 */
public class MyApp extends Application {
	public String deviceId;
	public String sessionStartTime;
	public Map sessionData;
	public Boolean isForeground;
	public Boolean uploadEnabled;
	/** Lessons being downloaded, keyed by room id. */
	public Map<String, DownloadingInfo> downloadingInfos = new HashMap<String, DownloadingInfo>();

	@Override
	public void onCreate() {
		// BaseActivity unboxes these flags in == comparisons, so they are set non-null here,
		// before any activity runs.
		this.isForeground = false;
		this.uploadEnabled = false;
		this.deviceId = Settings.Secure.getString(getContentResolver(),
		        Settings.Secure.ANDROID_ID);
		this.sessionStartTime = SecurityUtils.formatDate(new Date());
		this.sessionData = new HashMap();
		super.onCreate();
	}

}
