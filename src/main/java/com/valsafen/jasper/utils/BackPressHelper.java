package com.valsafen.jasper.utils;

import android.os.Handler;

/**
 * 双击退出：第一次按返回键后2秒内再按一次才退出
 */
public final class BackPressHelper {

	/**
	 * Set by the first back press and cleared by FlagResetTask 2000 ms later; a press while it is
	 * set exits.
	 */
	public boolean exitFlag = false;

	private final Handler handler = new Handler();

	public final void markFirstPress() {
		exitFlag = true;
		// The Handler is bound to the thread that made this helper; the reset runs there 2000 ms
		// later.
		handler.postDelayed(new FlagResetTask(this), 2000);
	}
}
