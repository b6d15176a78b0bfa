/*
 * Run by the Timer 2000 ms after a confirmed back press, it kills the app's own process, and the
 * timer thread ends with it.
 */
package com.valsafen.jasper;

import java.util.TimerTask;

final class ExitTimerTask extends TimerTask {

	final BaseGroupActivity activity;

	ExitTimerTask(BaseGroupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
