/*
 * Timer task that, when run, kills the app's own process by its pid.
 */
package com.valsafen.jasper;

import java.util.TimerTask;

final class KillProcessTask extends TimerTask {
	final BaseActivity activity;

	KillProcessTask (BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
