/*
 * Plays one recorded lesson of a course, with audio through a MediaPlayer, slide images in a
 * ViewPager, a seek bar, a play button and a lesson list. onCreate wires the views to listener and
 * handler classes that each receive this activity, then calls prepareCourse. prepareCourse decodes
 * a downloaded playback file on a worker thread, or downloads it into a temporary folder first.
 * initMediaPlayer sets up the player and passes the source to another thread. onPause saves the
 * play position per room id and releases the Wi-Fi and wake locks that onResume takes; onDestroy
 * frees the player, timer and placeholder bitmap.
 */
package com.valsafen.jasper.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valsafen.jasper.BaseGroupActivity;
import com.valsafen.jasper.R;
import com.valsafen.jasper.adapter.ImagePagerAdapter;
import com.valsafen.jasper.adapter.CoursePlanAdapter;
import com.valsafen.jasper.adapter.SingleImagePagerAdapter;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.ActivityStack;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.BitmapUtilsHolder;
import com.valsafen.jasper.utils.ValsafenDecode;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;

@SuppressLint("NewApi")
public class PlayCourseActivity extends BaseGroupActivity {

	ValsafenDecode decoder;
	FinalHttp http;
	CoursePlan coursePlan;
	Course course;
	public long createTime;

	private ImageButton backButton;
	public Dialog loadingDialog;
	ImageButton listButton;
	TextView titleView;

	ProgressBar progressBar;
	Animation pushTopIn;
	Animation pushTopOut;
	Animation pushBottomIn;
	Animation pushBottomOut;

	BitmapUtils bitmapUtils;
	PowerManager.WakeLock wakeLock;
	BitmapDisplayConfig displayConfig;
	WifiManager.WifiLock wifiLock;

	private View overlayView;
	View tabView1;
	View tabView2;
	View tabView3;
	View tabView4;
	View tabView5;
	TextView pageIndicator;
	ViewPager viewPager;

	SeekBar seekBar;
	Timer timer;

	TextView nowPlayTimeView;

	ListView chapterList;
	CoursePlanAdapter playlistAdapter;
	SingleImagePagerAdapter placeholderAdapter;
	ImagePagerAdapter slideAdapter;


	
	Button playButton;
	boolean filePrepared;
	/**
	 * Raw list, created in onCreate as an ArrayList of String.
	 */
	List slidePaths;

	String playbackJson;
	Bitmap placeholderBitmap;
	boolean barsShown = false;
	/** Whether the lesson list is open. */
	boolean listShown = false;

	
	int shownSlideIndex = 0;
	int slideIndex = 0;
	long startTime = 0;

	public long lastTime;

	MediaPlayer mediaPlayer;

	String defaultTitle = "课程播放"; // 标题

	private boolean autoPlay = true;

	/**
	 * messageHandler is also handed to the lesson list adapter, and prepareCourse sends it code 10
	 * when neither a local file nor a network is available.
	 */
	Handler uiHandler = new PlayCourseMainHandler(this);
	Handler messageHandler = new PlayCourseMessageHandler(this);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Before Jelly Bean the title bar is removed with requestWindowFeature, which must come
		// before setContentView, and full screen uses a window flag; later versions use a system
		// UI flag and hide the action bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.play_activity);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN);
			getActionBar().hide();
		}

		// Both extras must be present, because course.getCoursePlans and coursePlan.getTitle are
		// called below without null checks.
		course = (Course) getIntent().getSerializableExtra("course");
		coursePlan = (CoursePlan) getIntent().getSerializableExtra("courseplan");

		tabView1 = findViewById(R.id.v1);
		tabView2 = findViewById(R.id.v2);
		tabView3 = findViewById(R.id.v3);
		tabView4 = findViewById(R.id.v4);
		tabView5 = findViewById(R.id.v5);

		overlayView = findViewById(R.id.vv);
		progressBar = (ProgressBar) findViewById(R.id.pb);

		pageIndicator = (TextView) findViewById(R.id.page);
		viewPager = (ViewPager) findViewById(R.id.vp_contains);

		slidePaths = new ArrayList<String>();



		createTime = System.currentTimeMillis();

		bitmapUtils = BitmapUtilsHolder
				.getInstance(getApplicationContext());
		displayConfig = new BitmapDisplayConfig();
		// RGB_565 uses two bytes per pixel, and images are capped at the screen size.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		displayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 decodes the placeholder at half width and height; the same bitmap backs
		// both the loading and the failure drawable and is recycled in onDestroy.
		options.inSampleSize = 2;
		placeholderBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_ppt, options);
		displayConfig.setLoadFailedDrawable(new BitmapDrawable(
				placeholderBitmap));
		displayConfig.setLoadingDrawable(new BitmapDrawable(placeholderBitmap));

		http = new FinalHttp();
		decoder = new ValsafenDecode();
		chapterList = (ListView) findViewById(R.id.lv);

		listButton = (ImageButton) findViewById(R.id.list);

		pushTopIn = AnimationUtils.loadAnimation(PlayCourseActivity.this,
				R.anim.push_top_in);
		pushTopOut = AnimationUtils.loadAnimation(PlayCourseActivity.this,
				R.anim.push_top_out);
		pushBottomIn = AnimationUtils.loadAnimation(PlayCourseActivity.this,
				R.anim.push_bottom_in);
		pushBottomOut = AnimationUtils.loadAnimation(PlayCourseActivity.this,
				R.anim.push_bottom_out);

		viewPager.setOnPageChangeListener(new PlayCoursePageChangeListener(this));

		nowPlayTimeView = (TextView) findViewById(R.id.nowPlayTime);
		seekBar = (SeekBar) findViewById(R.id.sk);
		seekBar.setOnSeekBarChangeListener(new PlayCourseSeekBarListener(this));

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new PlayCourseFinishClickListener(this));

		chapterList.setDividerHeight(0); // 去边框
		chapterList.setCacheColorHint(0); // 黑底 

		// The "pos" extra, 0 when absent, is passed to the adapter together with messageHandler.
		playlistAdapter = new CoursePlanAdapter(this, course.getCoursePlans(), getIntent().getIntExtra("pos", 0), messageHandler);
		chapterList.setAdapter(playlistAdapter);

		listButton.setOnClickListener(new PlayCourseListToggleClickListener(this));

		titleView = (TextView) this.findViewById(R.id.title);
		// The plan title may hold HTML markup, which Html.fromHtml renders.
		titleView.setText(Html.fromHtml(coursePlan.getTitle()));
		


		playButton = (Button) findViewById(R.id.btnplay);
		playButton.setOnClickListener(new PlayCoursePlayPauseClickListener(this));

		// 准备播放
		if (!networkAvailable) {
			if (SharedPrefsHelper.getDownload(PlayCourseActivity.this,
					coursePlan.getRoomId()) == null) {
				Toast.makeText(PlayCourseActivity.this, "无网络连接", Toast.LENGTH_SHORT)
						.show();
				progressBar.setVisibility(View.GONE);
				PlayCourseActivity.this.finish();
			} else {
				prepareCourse(coursePlan);
			}
		} else {
			prepareCourse(coursePlan);
		}
	}

	/**
	 * Integer division drops the milliseconds; for example 3,725,000 ms is 3725 s, 62 min and 1 h,
	 * giving "01:02:05". Hours are not wrapped, so 100 hours or more shows three digits.
	 */
	public static String formatTime(int millseconds) {
		int seconds = millseconds / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	void prepareCourse(CoursePlan coursePlan) {
		// 存在则开始播放，不存在则开始缓冲和解码

		if (!new File(AppConfig.tempDir).exists()) {
			new File(AppConfig.tempDir).mkdirs();
		}

		// Uses the local copy only if the download flag is set and the md5-named file exists under
		// valsafenDir/<roomId>/. Otherwise it streams into tempDir, which is created above.
		if (SharedPrefsHelper.getDownload(PlayCourseActivity.this,
				coursePlan.getRoomId()) != null
				&& new File(AppConfig.valsafenDir+coursePlan.getRoomId()+"/"+SecurityUtils.md5Sign(coursePlan.getRoomId(),
				"playback_mb.dat")).exists()) {
			new Thread(new PlayCourseDecodeTask(this, coursePlan)).start();
		} else {
			if (!networkAvailable) {
				// 尝试WIFI
				if (isWifiConnected(PlayCourseActivity.this)) {
					networkAvailable = true;
				}
			}
			if (networkAvailable) {

				// The file name is the same md5Sign(roomId, "playback_mb.dat") that downloaded
				// copies use, and the callback receives the plan.
				http.download("http://playback.valsafen.com/"
						+ coursePlan.getRoomId() + "/playback_mb.dat",
						AppConfig.tempDir
								+ SecurityUtils.md5Sign(coursePlan.getRoomId(),
										"playback_mb.dat"), new PlayCourseDownloadCallback(this, coursePlan));
			} else {
				messageHandler.sendEmptyMessage(10);

			}

		}

	}

	/**
	 * An existing player is reused and its listeners are replaced on every call; a new thread runs
	 * PlayCourseSourceTask with the path.
	 */
	void initMediaPlayer(String path) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(new PlayCourseErrorListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new PlayCourseBufferingListener(this));
		mediaPlayer.setOnCompletionListener(new PlayCourseCompletionListener(this));
		mediaPlayer.setOnPreparedListener(new PlayCoursePreparedListener(this));
		new Thread(new PlayCourseSourceTask(this, path)).start();
	}

	/**
	 * 显示加载框
	 */
	protected final void showLoadingDialog() {

		// The dialog is built and shown only while loadingDialog is null, so later calls do
		// nothing once it exists.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PlayCourseActivity.this, R.style.loading_dialog);
			View view = LayoutInflater.from(PlayCourseActivity.this).inflate(
					R.layout.exit_activity, null);


			TextView textView = (TextView) view.findViewById(R.id.title);
			textView.setText("正在加载资源，是否继续等待？");
			Button yesButton = (Button) view.findViewById(R.id.pic1);
			yesButton.setText("是");

			Button cancelButton = (Button) view.findViewById(R.id.pic2);

			cancelButton.setText("否");

			yesButton.setOnClickListener(new PlayCourseDismissClickListener(this));

			cancelButton.setOnClickListener(new PlayCourseExitClickListener(this));

			// Cancelable, so the back key can close it; a cancel also dismisses, which runs the
			// dismiss listener.
			loadingDialog.setCancelable(true);

			loadingDialog
					.setOnDismissListener(new PlayCourseDialogDismissListener(this));

			loadingDialog.setContentView(view);
			loadingDialog.show();
		}

	}

	@Override
	protected void onDestroy() {
		// The fields are set to null after release so a later check sees no player or timer.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// Checks isHeld first, because releasing a lock that is not held throws; onPause has
		// released them already.
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (pageIndicator != null) {
			pageIndicator.destroyDrawingCache();
		}
		if (viewPager != null) {
			viewPager.destroyDrawingCache();
		}
		if (placeholderBitmap != null) {
			placeholderBitmap.recycle();
			placeholderBitmap = null;
		}
		ActivityStack.getInstance();
		ActivityStack.unregister(this);
		
		// Cache cleanup runs on its own thread and can still be running after super.onDestroy
		// returns.
		new Thread(new PlayCourseCacheCleanTask(this)).start();
		System.gc();
		super.onDestroy();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PlayCourseActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (mediaPlayer != null) {
			playButton.setBackgroundResource(R.drawable.btn_stop);
		}
		if (mediaPlayer != null) {
			// Saves the position in milliseconds in the "playtime" preferences under the room id;
			// commit writes synchronously.
			String key = coursePlan.getRoomId();
			int time = mediaPlayer.getCurrentPosition();

			SharedPreferences sp =  getSharedPreferences("playtime",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, time);
			editor.commit();
		}
		// the locks are taken again in onResume
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// New Wi-Fi and wake locks are acquired on every resume; onPause releases them.
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
				"com.valsafen.jasper");
		wifiLock.acquire();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held,
		// ON_AFTER_RELEASE keeps it on briefly after release, and the Wi-Fi lock asks for full
		// high-performance mode.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "com.valsafen.jasper");
		wakeLock.acquire();
	}

}
