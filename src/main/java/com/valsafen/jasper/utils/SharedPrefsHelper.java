/*
 * Static accessors over several private SharedPreferences files. The "user" file holds the name,
 * key and password. The "stimer" file holds per-room start times, and "down", "roomiddown" and
 * "firstdown" track download state per room or course key. The "json", "playtime" and "course"
 * files hold single values. Every save uses commit(), which writes synchronously and blocks the
 * calling thread until the disk write finishes.
 */
package com.valsafen.jasper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsHelper {

	public static String getUserName(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", null);
	}

	/**
	 * Written by PresentationDownloader from the audio file name; getStartTimer returns 0 for a
	 * room with no entry.
	 */
	public static void saveStartTimer(Context context, String roomId, long startTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences("stimer", Context.MODE_PRIVATE).edit();
		editor.putLong(roomId, startTime);
		editor.commit();
	}

	/**
	 * The key may be a room id or a course key; DownloadCallback writes "1" for both once a room
	 * counts as finished.
	 */
	public static void saveDownload(Context context, String key, String flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences("down", Context.MODE_PRIVATE).edit();
		editor.putString(key, flag);
		editor.commit();
	}

	/**
	 * Returns null when the room or course has never been marked.
	 */
	public static String getDownload(Context context, String roomid) {
		return context.getSharedPreferences("down", Context.MODE_PRIVATE).getString(roomid, null);
	}

	public static void saveAddCourse(Context context, boolean flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences("course", Context.MODE_PRIVATE).edit();
		editor.putBoolean("AddCourse", flag);
		editor.commit();
	}

	public static String getUserKey(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", null);
	}

	public static void saveUserName(Context context, String userName) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		editor.putString("name", userName);
		editor.commit();
	}

	public static void saveUserPassword(Context context, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		editor.putString("psw", password);
		editor.commit();
	}

	public static long getStartTimer(Context context, String roomId) {
		return context.getSharedPreferences("stimer", Context.MODE_PRIVATE).getLong(roomId, 0);
	}

	public static void saveUserKey(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		editor.putString("key", key);
		editor.commit();
	}

	public static void saveJson(Context context, String json) {
		SharedPreferences.Editor editor = context.getSharedPreferences("json", Context.MODE_PRIVATE).edit();
		editor.putString("json", json);
		editor.commit();
	}

	/**
	 * Returns 0 when nothing is stored for the room; none of the save methods here write this
	 * file.
	 */
	public static int getPlayTime(Context context, String roomId) {
		return context.getSharedPreferences("playtime", Context.MODE_PRIVATE).getInt(roomId, 0);
	}

	/**
	 * Passing null as the flag removes the entry, which DownloadCallback relies on after a room's
	 * first failure.
	 */
	public static void saveRoomIdDownload(Context context, String roomid, String flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences("roomiddown", Context.MODE_PRIVATE).edit();
		editor.putString(roomid, flag);
		editor.commit();
	}

	public static String getRoomIdDownload(Context context, String roomId) {
		SharedPreferences prefs = context.getSharedPreferences("roomiddown", Context.MODE_PRIVATE);
		// Returns null both for a missing entry and for an entry saved as null.
		return prefs.contains(roomId) ? prefs.getString(roomId, null) : null;
	}

	/**
	 * PresentationDownloader sets this to false for each room it queues, and DownloadCallback sets
	 * it to true after the room's first counted failure.
	 */
	public static void saveFirstDownload(Context context, String roomId, boolean flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences("firstdown", Context.MODE_PRIVATE).edit();
		editor.putBoolean(roomId, flag);
		editor.commit();
	}

	public static boolean isFirstDownload(Context context, String roomId) {
		// A room that has never been written reads as false.
		return context.getSharedPreferences("firstdown", Context.MODE_PRIVATE).getBoolean(roomId, false);
	}
}
