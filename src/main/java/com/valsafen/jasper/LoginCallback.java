/*
 * Handles the login response: the body is checked for error markers, and any other body is taken
 * as the user's key. On success it stores the username and key, clears the stored password, starts
 * MyClassActivity and finishes the login activity. When the network is marked available it then
 * posts feedback. On the first login recorded in the appfirst preference it sends a device
 * description and a first-login time; on later logins it sends only a login time. Each post has
 * its own callback, and each callback ignores the result.
 */
package com.valsafen.jasper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

final class LoginCallback extends AjaxCallBack {
	final LoginClickListener listener;

	LoginCallback(LoginClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onFailure(Throwable t, int errorNo, final String strMsg) {
		listener.fragment.progressBar.setVisibility(View.GONE);
		Toast.makeText(listener.fragment.activity.hostActivity, "登录失败",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess(final Object response) {
		listener.fragment.progressBar.setVisibility(View.GONE);
		
		// A null body shows no toast; the spinner has already been hidden.
		if(response!=null){
			String content = (String) response;
			// Login page
			if (content.contains("username_error")) {
				Toast.makeText(listener.fragment.activity.hostActivity, "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
			} else if (content.contains("password_error")) {
				Toast.makeText(listener.fragment.activity.hostActivity, "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
			} else if (content.contains("error")) {
				Toast.makeText(listener.fragment.activity.hostActivity, "登陆错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// Any body without an error marker is accepted, and its trimmed text becomes the
				// key sent in later requests.
				Toast.makeText(listener.fragment.activity.hostActivity, "登录成功",
						Toast.LENGTH_SHORT).show();
	
				SharedPrefsHelper.saveUserName(listener.fragment.activity.hostActivity,
						listener.fragment.usernameEdit.getText().toString().trim());
				// 不保存明文密码，以后的请求只用服务器给的 key
				SharedPrefsHelper.saveUserPassword(
						listener.fragment.activity.hostActivity, null);
				SharedPrefsHelper.saveUserKey(listener.fragment.activity.hostActivity,
						content.trim());
	
				Intent intent = new Intent(listener.fragment.activity.hostActivity,
						MyClassActivity.class);
				// 清除任务栈中位于MyClassActivity之上的Activity
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
				listener.fragment.startActivity(intent); // 直接跳过登陆的代码
				listener.fragment.activity.finish(); // 返回后直接退出，不显示登陆页面
	
				// Feedback is posted only when the network was marked available and a username
				// reads back from preferences.
				if (listener.fragment.activity.networkAvailable
						&& SharedPrefsHelper.getUserName(listener.fragment.activity.hostActivity) != null) {
					listener.fragment.appFirst = listener.fragment.activity.hostActivity
							.getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean(
									"appfirst", true);
	
					FinalHttp http;
					AjaxParams params;
	
					// 上传登陆时间
					if (listener.fragment.appFirst) {
						// 判断是否为第一次进入这个应用
						SharedPreferences.Editor editor = listener.fragment.activity.hostActivity
								.getSharedPreferences("app", Context.MODE_PRIVATE).edit();
						// The flag is cleared before the posts are sent, so a failed device or
						// first-login upload is not sent again on a later login.
						editor.putBoolean("appfirst", false);
						editor.commit();
	
						http = new FinalHttp();
						params = new AjaxParams();
						params.put(
								"username",
								SharedPrefsHelper
										.getUserName(listener.fragment.activity.hostActivity));
						params.put(
								"key",
								SharedPrefsHelper
										.getUserKey(listener.fragment.activity.hostActivity));
						String mobileMode = Build.MODEL;
						String mobileOS = Build.VERSION.RELEASE;
						// For example, model X1 on release 4.4 gives X1:4.4.
						params.put("content", mobileMode + ":" + mobileOS);
						params.put("deviceid",
								listener.fragment.activity.app.deviceId);
						params.put("type", AppConfig.feedbackTypeDevice);
						http.post(AppConfig.feedbackUrl, params,
								new DeviceInfoCallback(LoginCallback.this));
	
						// 上传登陆时间
						params = new AjaxParams();
						params.put(
								"username",
								SharedPrefsHelper
										.getUserName(listener.fragment.activity.hostActivity));
						params.put(
								"key",
								SharedPrefsHelper
										.getUserKey(listener.fragment.activity.hostActivity));
						// content is the formatted current time used as the first-login timestamp;
						// the same FinalHttp instance sends this second post with a fresh
						// parameter set.
						params.put("content",
								SecurityUtils.formatDate(new Date()));
						params.put("deviceid",
								listener.fragment.activity.app.deviceId);
						params.put("type", AppConfig.feedbackTypeFirstLogin);
						http.post(AppConfig.feedbackUrl, params,
								new LoginTimeCallback(LoginCallback.this));
	
					} else {
						// 不是第一次进入，说明上传过deviceInfo，只用上传登陆时间
						http = new FinalHttp();
						params = new AjaxParams();
						params.put(
								"username",
								SharedPrefsHelper
										.getUserName(listener.fragment.activity.hostActivity));
						params.put(
								"key",
								SharedPrefsHelper
										.getUserKey(listener.fragment.activity.hostActivity));
						params.put("content",
								SecurityUtils.formatDate(new Date()));
						// No deviceid is sent on this path, only username, key, time and type.
						params.put("type", AppConfig.feedbackTypeLogin);
						http.post(AppConfig.feedbackUrl, params,
								new ReturnLoginCallback(LoginCallback.this));
					}
				}
			}
		}
	}
}
