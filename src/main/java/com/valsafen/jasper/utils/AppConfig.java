package com.valsafen.jasper.utils;

import android.os.Environment;

public final class AppConfig {
	
	//下载路径
	public static String valsafenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/valsafen/";
	//抽取文件夹路径
	public static String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/restemp/";
	//版本号
	public static String versionName = "1.1.1";
	//Version的URL
	public static String versionUrl="https://mobile.app.example/android/version/";
	//设置sdcard的路径
	public static String sdcardDir = "/mnt/sdcard/";
	//项目的主路径
	public static String baseUrl = "https://mobile.app.example/";
	//注册的URL
	public static String registerUrl = baseUrl + "register";
	//登录的URL
	public static String loginUrl = baseUrl + "login";
	//反馈的URL
	public static String feedbackUrl = baseUrl + "feedback";
	//课程表URL
	public static String curriculumUrl = baseUrl + "user/curriculum";
	//课程信息的URL
	public static String courseUrl = baseUrl + "course/";
	//添加课程安排的URL
	public static String scheduleAddUrl = baseUrl + "course//schedule/add";
	//搜索的URL
	public static String searchUrl = baseUrl + "search?";
	
	/**
	 * The "type" of a post to feedbackUrl, which tells apart what its content holds: the user's
	 * feedback, the login time on the first and on later logins, the logout time, the device, the
	 * room id of a lesson whose data could not be fetched, and a session's start and end.
	 */
	public static String feedbackTypeAdvice = "1";
	
	public static String feedbackTypeFirstLogin = "2";
	
	public static String feedbackTypeLogin = "3";
	
	public static String feedbackTypeLogout = "4";
	
	public static String feedbackTypeDevice = "5";
	
	public static String feedbackTypePlayFailure = "6";
	
	/** A single digit kept as a string; nothing here sends it as a type. */
	public static String digit7 = "7";
	
	public static String feedbackTypeSession = "8";
	
	/** A single digit kept as a string; nothing here sends it as a type. */
	public static String digit9 = "9";
	
}
