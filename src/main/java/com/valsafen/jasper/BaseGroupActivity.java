/*
 * Base ActivityGroup for screens that check the network on creation, register in a shared activity
 * stack, exit on a second back press and time foreground sessions. onResume marks the app as
 * foreground and, when uploads are enabled, stamps the session start. onStop checks whether this
 * app's process is still the foreground one; if not, it posts the start and end times to the
 * feedback URL. The uploading flag blocks a second post while one is in flight, and UploadCallback
 * clears it. Session state (isForeground, sessionStartTime, uploadEnabled, deviceId) lives on the
 * shared MyApp object.
 */
package com.valsafen.jasper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import com.valsafen.jasper.utils.ActivityStack;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.BackPressHelper;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

public abstract class BaseGroupActivity extends ActivityGroup {
	/**
	 * Set in onCreate from the active network or, failing that, a Wi-Fi IP address; this class
	 * does not refresh it afterwards.
	 */
	public boolean networkAvailable = false;

	String tag = "BaseActivity";

	MyApp app;

	BackPressHelper backPressHelper;

	/**
	 * True while a session-end post is in flight; onStop skips posting while it is set, and
	 * UploadCallback resets it on success or failure.
	 */
	public boolean uploading;

	/**
	 * Read once from shared preferences in onCreate and sent with the session upload, so a later
	 * change to the stored values is only seen after the activity is created again.
	 */
	private String username;
	private String userKey;

	/**
	 * Wi-Fi counts as connected only when the radio is enabled and the connection reports a
	 * non-zero IP address; a null WifiInfo is treated as address 0, so the result is false.
	 */
	public static boolean isWifiConnected(Activity act) {
		WifiManager wifiManager = (WifiManager) act
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (wifiManager.isWifiEnabled() && ipAddress != 0) {
			System.out.println("**** WIFI is on");
			return true;
		} else {
			System.out.println("**** WIFI is off");
			return false;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onAttachedToWindow() {
		// 2004 = TYPE_KEYGUARD; from 4.0 on a window's type cannot change once it is added
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setType(2004);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (MyApp) getApplication();
		backPressHelper = new BackPressHelper();
		uploading = false;

		username = SharedPrefsHelper.getUserName(this);
		userKey = SharedPrefsHelper.getUserKey(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable())
			networkAvailable = true;
		else
			networkAvailable = false;

		// Fallback: even when no active network is reported, a Wi-Fi link with an IP address still
		// counts as available.
		if (!networkAvailable && BaseGroupActivity.isWifiConnected(this))
			networkAvailable = true;

		super.onCreate(savedInstanceState);

		// Registered so that finishAll in onKeyDown can close it; onDestroy unregisters it again.
		ActivityStack.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().unregister(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press while exitFlag is set finishes every registered activity and schedules
			// ExitTimerTask to kill the process 2000 ms later; otherwise it shows a toast and
			// calls markFirstPress.
			if (backPressHelper.exitFlag) {
				ActivityStack.getInstance().finishAll();
				Timer timer = new Timer();
				timer.schedule(new ExitTimerTask(BaseGroupActivity.this), 2000L);
			} else {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				backPressHelper.markFirstPress();
			}
			// Back is always consumed, so the default finish-on-back never runs for this activity.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new session starts only on the change from background to foreground, so moving between
		// this app's own activities does not reset sessionStartTime.
		if (!app.isForeground) {
			app.isForeground = true;
			if (app.uploadEnabled)
				app.sessionStartTime = SecurityUtils.formatDate(new Date());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (app.isForeground) { // 判断程序是否在后台 else 应该即时发送end时间，因为没在后台了
			// Scans running processes for this package at IMPORTANCE_FOREGROUND; a null list
			// leaves the flag false, and the app is then treated as in the background.
			boolean isRunningForeground = false;
			ActivityManager am = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = getApplicationContext().getPackageName();
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			if (list != null) {
				ActivityManager.RunningAppProcessInfo ra;
				Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
				while (iterator.hasNext()) {
					ra = iterator.next();
					if (ra.processName.equals(packageName)
							&& ra.importance
									== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						isRunningForeground = true;
						break;
					}
				}
			}
			if (!isRunningForeground) { // app在后台，同时也要判断endTime是否有了值
				app.isForeground = false;
				if (app.uploadEnabled && uploading == false) { // 正在上传过程时，这里就不用了上传一次end time了。
					uploading = true;

					FinalHttp fh = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("username", username);
					params.put("key", userKey);
					// content is a one-row JSON array of start and end, e.g.
					// [["<start>","<end>"]], with both strings made by SecurityUtils.formatDate.
					params.put("content", "[[\"" + app.sessionStartTime + "\",\""
							+ SecurityUtils.formatDate(new Date()) + "\"]]");
					params.put("deviceid", app.deviceId);
					params.put("type", AppConfig.feedbackTypeSession);
					fh.post(AppConfig.feedbackUrl, params, new UploadCallback(
							this));

				}
			}
		}
	}
}
