/*
 * Welcome step that asks the launcher once for a home-screen shortcut to StartupActivity and
 * records the attempt as "shortcut" in default preferences. It then opens HoloLoginActivity and
 * finishes.
 */
package com.valsafen.jasper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * 欢迎页面
 *
 */
public class WelActivity extends BaseGroupActivity {
	private SharedPreferences prefs = null;
	boolean launched = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/* 获得系统默认配置 */
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (null != prefs) {
			//如果没有创建快捷方式则创建
			boolean shortcutCreated = prefs.getBoolean("shortcut", false);
			// The flag is written after the try block, so it is saved even if sending the
			// broadcast threw, and the request is made at most once per stored preferences.
			if (null != prefs && shortcutCreated == false) {
				//创建快捷方式
				try {
		
					// The shortcut's target is a launcher MAIN intent for StartupActivity, so
					// tapping it passes through StartupActivity's task check.
					Intent aIntent = new Intent("android.intent.action.MAIN");
					aIntent.addCategory("android.intent.category.LAUNCHER");
					aIntent.setClass(getApplicationContext(),
							com.valsafen.jasper.StartupActivity.class);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					Intent addShortcutIntent = new Intent();
					addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, aIntent);
					addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
					addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(getApplicationContext(),
									R.drawable.ic_launcher));

					addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
					getApplicationContext().sendBroadcast(addShortcutIntent);
				} catch (Exception ex) {
					// The exception is dropped here; its message is read but not used.
					ex.getMessage();
				}
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putBoolean("shortcut", true);
					editor.commit();
				}
			}
		}
		startActivity(new Intent(this, HoloLoginActivity.class));
		finish();
	}

}
