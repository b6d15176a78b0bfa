/*
 * Keeps a static list of registered activities so finishAll can close every one of them that is
 * still open. getInstance must run before register, because it is what creates the list.
 */
package com.valsafen.jasper.utils;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 管理运行过的所有activity，以便能够退出整个应用。
 */
public final class ActivityStack {

	private static ActivityStack instance = null;

	private static LinkedList activities;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {

		if (instance == null) {
			instance = new ActivityStack();
			activities = new LinkedList();
		}

		return instance;
	}

	public static void register(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 退出所有打开过的 Activity。
	 */
	public static void finishAll() {

		// Polls from the head until the list is empty, and skips finish for activities already
		// finishing.
		while (activities.size() != 0) {

			Activity activity = (Activity) activities.poll();

			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void unregister(Activity activity) {
		activities.remove(activity);
	}

}
