/*
 * Base for the app's activities. Creation reads the stored user name and key, keeps the soft
 * keyboard hidden, computes networkAvailable and registers the activity with ActivityStack;
 * onDestroy reverses the registration. The back key goes through BackPressHelper: a second press
 * while it is armed finishes every registered activity and schedules KillProcessTask. onResume and
 * onStop share the foreground flag and session start time held in MyApp. When the process is no
 * longer in the foreground, a session record is posted to the feedback URL, guarded by the
 * uploading flag that SessionUploadCallback clears.
 */
package com.valsafen.jasper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.valsafen.jasper.utils.ActivityStack;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.BackPressHelper;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.util.Date;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 所有其他Activity的基类 
 * 用于处理双击退出、前后台会话记录及网络可用性检测
 *
 */
public abstract class BaseActivity extends ActionBarActivity {

	String tag = "BaseActivity";
	MyApp app;

	BackPressHelper exitHelper;

	public boolean networkAvailable = false;

	
	@Override
	@SuppressLint("NewApi")
	public void onAttachedToWindow() {
		// 窗口类型 2004 (TYPE_KEYGUARD)；4.0 起窗口加入后不能再改类型，否则抛出异常
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setType(2004);
		}
		super.onAttachedToWindow();
	}

	/**
	 * Returns true only when Wi-Fi is enabled and the connection reports a non-zero IP address; a
	 * null WifiInfo is taken as address 0 and gives false.
	 */
	public static boolean isWifiConnected(Activity context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (wifiManager.isWifiEnabled() && ipAddress != 0) {
			System.out.println("**** WIFI is on");
			return true;
		} 
		else { 
			System.out.println("**** WIFI is off"); 
			return false;
		} 
	}

	public boolean uploading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onResume and onStop read and write the shared session fields through app, so app must be
		// set before they run.
		app = (MyApp)this.getApplication();
		this.exitHelper = new BackPressHelper();
		this.uploading = false;
		this.username = SharedPrefsHelper.getUserName(this);
		this.key = SharedPrefsHelper.getUserKey(this);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ConnectivityManager connectivity = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network decides first, and Wi-Fi with an address is the fallback. The value
		// is fixed before super.onCreate, so a subclass can read it after its own super call.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			networkAvailable = true;
		} else {
			networkAvailable = false;
		}

		if (!networkAvailable) {
			if (isWifiConnected(this)) {
				networkAvailable = true;
			}
		}

		super.onCreate(savedInstanceState);

		// 获取实例
		ActivityStack stack = ActivityStack.getInstance();
		// 入栈
		stack.register(this);
	}

	@Override
	protected void onDestroy() {
		// 获取实例
		ActivityStack stack = ActivityStack.getInstance();
		// 出栈
		stack.unregister(this);

		super.onDestroy();
	}
/**
 * 双击退出程序
 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows a toast and arms the helper. A second press while
			// exitFlag is set finishes all activities, then kills the process 2000 ms later.
			if (exitHelper.exitFlag) {
				// 退出程序
				ActivityStack.getInstance().finishAll();

				// The process kill runs on the Timer thread 2000 ms after finishAll returns.
				Timer timer = new Timer();
				timer.schedule(new KillProcessTask(this), 2000);
			} else {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitHelper.markFirstPress();
			}
			// Every back press is consumed, so the default back behaviour never runs here.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private String username;
	private String key;
	/**
*检测应用程序前后台状态
*/
	@Override
	protected void onResume() {
		super.onResume();

		// Only the first resume after going to background opens a session, so moving between this
		// app's activities keeps the existing start time.
		if (app.isForeground == false) {
			app.isForeground = true;
			if (app.uploadEnabled == true) {
				//记录session开始时间
				app.sessionStartTime = SecurityUtils.formatDate(new Date());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (app.isForeground) {
			//判断程序是否在后台运行
			ActivityManager activityManager = (ActivityManager)getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = getApplicationContext().getPackageName();
			boolean isRunningForeGround = false;
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			// A null process list leaves isRunningForeGround false, which counts as going to
			// background.
			if(appProcesses != null){
				for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
					if(appProcess.processName.equals(packageName) && appProcess.importance
							== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
						isRunningForeGround = true;
						break;
					}
				}
			}

			// With no foreground process of this package, the session ends, and the cleared flag
			// lets the next onResume record a new start time.
			if (isRunningForeGround == false) {
				
				// 记录session结束时间并上传session
				app.isForeground = false;

				// uploading is per activity and SessionUploadCallback clears it on success or
				// failure. It stops a second upload from the same activity while one is pending.
				if (app.uploadEnabled == true && uploading == false) {
					uploading = true;
					FinalHttp ajaxHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("username", this.username);
					params.put("key", this.key);
					String sessionEndTime = SecurityUtils.formatDate(new Date());
					// The content is a nested array holding one [start, end] pair of formatDate
					// strings.
					String sessionRecord = "[[\"" + app.sessionStartTime + "\"" + ",\"" 
							+ sessionEndTime + "\"]]";
					params.put("content", sessionRecord);
					params.put("deviceid", app.deviceId);
					params.put("type", AppConfig.feedbackTypeSession);
					ajaxHttp.post(AppConfig.feedbackUrl, params, new SessionUploadCallback (this));
				}
			}
		}
	}
}
