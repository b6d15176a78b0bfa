/*
 * Main-thread dispatcher for the playback screen, keyed on msg.what. Message 5 switches to another
 * course plan and starts PlayCourseLoadTask; the decode task and download callback post 4, which
 * builds the slide pager, chooses local or streamed audio and gets the class start time.
 * PlayCourseSourceTask posts 3 once audio starts, which sizes the seek bar, restores the saved
 * position and starts the one-second timer. The timer posts 1 to update the clock, seek bar and
 * slide. Message 6 toggles the control bars and 10 reports an uncached lesson.
 */
package com.valsafen.jasper.playback;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valsafen.jasper.R;
import com.valsafen.jasper.adapter.ImagePagerAdapter;
import com.valsafen.jasper.adapter.SingleImagePagerAdapter;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;
import com.valsafen.jasper.utils.SlideHelper;

import java.io.File;
import java.util.Timer;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

final class PlayCourseMessageHandler extends Handler {
	final PlayCourseActivity activity;

	PlayCourseMessageHandler(PlayCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			// Tick from PlayCourseProgressTimerTask; the player's positions are in milliseconds,
			// the same unit case 3 uses for the seek bar maximum.
			if (activity.mediaPlayer != null) {
				activity.nowPlayTimeView.setText(activity
						.formatTime(activity.mediaPlayer.getCurrentPosition()));
				activity.seekBar.setProgress(activity.mediaPlayer
						.getCurrentPosition());

				// 切换页面显示 pager index
				if (activity.slideIndex != activity.shownSlideIndex) {
					// Recording shownSlideIndex first makes the page jump happen once per slide
					// change, not on every tick.
					activity.shownSlideIndex = activity.slideIndex;
					// 999 marks the last slide, so with 12 slide paths the pager goes to item 11;
					// any other index is used as the pager position directly.
					if (activity.slideIndex == 999) { // 最后一页
						activity.viewPager.setCurrentItem(activity.slidePaths
								.size() - 1);
					} else {
						activity.viewPager.setCurrentItem(activity.slideIndex);
					}
				}
			}
			break;

		case 3:
			if (activity.mediaPlayer != null) {
				// A timer left from an earlier audio start is cancelled first, so only one task
				// posts ticks.
				if (activity.timer != null) {
					activity.timer.cancel();
					activity.timer = null;
				}

				// size the seek bar
				activity.seekBar.setMax(activity.mediaPlayer.getDuration());

				// put time stamp where we left off
				if (SharedPrefsHelper.getPlayTime(activity,
						activity.coursePlan.getRoomId()) != 0) {
					// A saved time of 0 counts as nothing stored and the bar stays at 0; otherwise
					// both the bar and the player jump to it, so a stored 90000 resumes 90 seconds
					// in.
					activity.seekBar
							.setProgress(SharedPrefsHelper.getPlayTime(
									activity, activity.coursePlan.getRoomId()));
					activity.mediaPlayer.seekTo(SharedPrefsHelper
							.getPlayTime(activity, activity.coursePlan.getRoomId()));
				} else {
					activity.seekBar.setProgress(0);
				}

				// The first run comes one second after scheduling and then every second; the task
				// runs on the Timer thread and reaches views only through message 1.
				activity.timer = new Timer(); // initialize timer
				activity.timer
						.schedule(new PlayCourseProgressTimerTask(this),
								1000, 1000); // refresh the progress every 1 sec
			}
			break;

		case 4:
			try {
				// get current slide list
				activity.slidePaths = SlideHelper.getSlidePaths(
						activity.playbackJson, activity.coursePlan.getRoomId());
			} catch (Exception e) {
				// If parsing fails slidePaths keeps its earlier value, so the size check below
				// relies on it not being null.
				e.printStackTrace();
			}

			// check if slide list exist
			if (activity.slidePaths.size() == 0) {
				// With no slides, one placeholder image fills the pager and the indicator reads
				// 1/1.
				ImageView view = new ImageView(activity);
				activity.bitmapUtils
						.display(view, "assets/img_replace_video.png",
								activity.displayConfig);
				activity.placeholderAdapter = new SingleImagePagerAdapter(activity,
						view, activity.messageHandler);
				activity.pageIndicator.setText("1/" + 1);
				activity.viewPager.setAdapter(activity.placeholderAdapter);
				activity.viewPager.setCurrentItem(0);
			} else {
				// The indicator starts at 1/N and PlayCoursePageChangeListener updates it as pages
				// change.
				activity.slideAdapter = new ImagePagerAdapter(activity,
						activity.slidePaths, activity.messageHandler,
						activity.bitmapUtils, activity.displayConfig);
				activity.pageIndicator.setText("1/" + activity.slidePaths.size());
				activity.viewPager.setAdapter(activity.slideAdapter);
				activity.viewPager.setCurrentItem(0);
			}

			try {
				String roomId = activity.coursePlan.getRoomId();
				String playUrl = null;

				// check if data file exist
				if (new File(AppConfig.valsafenDir + roomId + "/"
						+ SecurityUtils.md5Sign(roomId, "a.mp3")).exists()) {
					// A cached a.mp3 under the room's directory, named by md5Sign, is chosen over
					// streaming.
					playUrl = AppConfig.valsafenDir + roomId + "/"
							+ SecurityUtils.md5Sign(roomId, "a.mp3");
				} else {
					// Otherwise the audios field of playbackJson names the stream file, an .flv
					// name becomes its .mp3 counterpart (x.flv to x.mp3), and the stream host and
					// room path are put in front.
					if (activity.playbackJson != null) {
						JSONObject jSonParser = new JSONObject(activity.playbackJson);
						playUrl = jSonParser.getString("audios");
					}

					if (playUrl.contains(".flv")) {
						playUrl = playUrl.replace(".flv", ".mp3");
					}

					// playUrl is null here if playbackJson was null, and contains() then throws into
					// the catch below, so no audio plays.
					playUrl = "http://playback.example/" + roomId
							+ "/streams/" + playUrl;
				}

				// play sound source
				activity.initMediaPlayer(playUrl);
			} catch (Exception e) {
				// A JSON or path error is only logged, so the lesson has no audio while its slides
				// stay shown.
				e.printStackTrace();
			}

			// The spinner hides whether or not audio setup succeeded.
			activity.progressBar.setVisibility(View.GONE);

			// 获取上课开始时间
			if (SharedPrefsHelper.getStartTimer(activity,
					activity.coursePlan.getRoomId()) != 0) {
				// A stored non-zero start time is reused; 0 means none is saved, so the request is
				// posted and PlayCourseAuthCallback fills in startTime later.
				activity.startTime = SharedPrefsHelper.getStartTimer(
						activity, activity.coursePlan.getRoomId());
			} else {
				AjaxParams params = new AjaxParams();
				params.put("username",
						SharedPrefsHelper.getUserName(activity));
				params.put("key",
						SharedPrefsHelper.getUserKey(activity));

				activity.http.post(
						"https://mobile.example/room/course/auth/"
								+ activity.coursePlan.getRoomId(), params,
						new PlayCourseAuthCallback(this));
			}
			break;

		case 5:
			// The previous lesson's state is reset: startTime 0 stops slide syncing in the timer
			// task until a new start time arrives, and createTime restarts the 15-second loading
			// clock.
			activity.startTime = 0;
			activity.shownSlideIndex = 0;
			activity.slideIndex = 0;
			activity.createTime = System.currentTimeMillis();

			if (activity.mediaPlayer != null) {
				// The old player is released so the previous lesson's audio stops and its
				// resources are freed before the new lesson loads.
				activity.mediaPlayer.release();
				activity.mediaPlayer = null;
			}

			// msg.obj must be an Integer index into the course's plans; a wrong type or an
			// out-of-range index throws here.
			int position = ((Integer) msg.obj).intValue();
			activity.coursePlan = activity.course.getCoursePlans().get(position);
			activity.titleView.setText(Html.fromHtml(activity.coursePlan.getTitle()));
			activity.progressBar.setVisibility(View.VISIBLE);

			// 没有权限收听并且是付费课程
			if (!activity.course.hasRoomCredentials()
					&& activity.course.isCharge()
					&& !activity.coursePlan.isTrial()) {
				// Blocked only when the user has no room credentials, the course is charged and
				// this plan is not a trial; the return skips loading, the bar toggle and the base
				// handler call.
				Toast.makeText(activity, "该课程是付费课程，请到示例网付费后观看",
						Toast.LENGTH_SHORT).show();
				activity.progressBar.setVisibility(View.GONE);
				return;
			}

			// 准备播放课程
			(new Thread(new PlayCourseLoadTask(this))).start();
			// 继续执行 case 6，切换控制栏

		case 6:
			// barsShown is true while the bars are shown; hiding them also collapses the chapter
			// list.
			if (activity.barsShown) {
				// Hiding: three tab views become invisible while the page indicator shows, the
				// chapter list closes, and the exit animations start before tabView4 and tabView5
				// are set GONE.
				activity.barsShown = false;
				activity.tabView1.setVisibility(View.INVISIBLE);
				activity.tabView2.setVisibility(View.INVISIBLE);
				activity.tabView3.setVisibility(View.INVISIBLE);
				activity.pageIndicator.setVisibility(View.VISIBLE);
				activity.listButton
						.setBackgroundResource(R.drawable.btn_courselistofplay_1);
				activity.listShown = false;
				activity.chapterList.setVisibility(View.GONE);
				activity.tabView1.startAnimation(activity.pushTopOut);
				activity.tabView4.startAnimation(activity.pushTopOut);
				activity.tabView2.startAnimation(activity.pushBottomOut);
				activity.tabView3.startAnimation(activity.pushBottomOut);
				activity.tabView5.startAnimation(activity.pushBottomOut);
				activity.tabView4.setVisibility(View.GONE);
				activity.tabView5.setVisibility(View.GONE);
			} else {
				// Showing: the entry animations start first, then all five tab views are made
				// visible.
				activity.barsShown = true;
				activity.tabView1.startAnimation(activity.pushTopIn);
				activity.tabView4.startAnimation(activity.pushTopIn);
				activity.tabView2.startAnimation(activity.pushBottomIn);
				activity.tabView3.startAnimation(activity.pushBottomIn);
				activity.tabView5.startAnimation(activity.pushBottomIn);
				activity.tabView4.setVisibility(View.VISIBLE);
				activity.tabView5.setVisibility(View.VISIBLE);
				activity.tabView1.setVisibility(View.VISIBLE);
				activity.tabView2.setVisibility(View.VISIBLE);
				activity.tabView3.setVisibility(View.VISIBLE);
			}
			break;

		case 10:
			// Message 10 only shows the toast and hides the spinner; nothing is loaded.
			Toast.makeText(activity, "您没有缓存该课时", Toast.LENGTH_LONG)
					.show();
			activity.progressBar.setVisibility(View.GONE);
			break;
		}

		// After the switch every message reaches the base Handler, unknown what values included;
		// only the early return in case 5 skips this call.
		super.handleMessage(msg);
	}
}
