/*
 * Drives PlayCourseActivity, the lesson player, in two modes: a downloaded lesson read from files
 * under AppConfig.valsafenDir, and lessons streamed from the TestSupport server. The tests also
 * cover lesson switching, the refusal of a paid lesson, and failures. Each lesson is started
 * through play with the course, the lesson position and that position's course plan as extras.
 * Playback data, slides and audio are named by md5Sign of the lesson id and file name, both on
 * disk and in the temp copy. ShadowMediaPlayer must be given each audio source's duration through
 * audio, and setUp clears that registry between tests.
 */
package com.valsafen.jasper;

import static com.valsafen.jasper.TestSupport.lastToast;
import static com.valsafen.jasper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.playback.PlayCourseActivity;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayCourseTest {
	/**
	 * Audio address of lesson r1b. It has to equal the address the activity plays, or the shadow
	 * player has no duration registered for it.
	 */
	private static final String STREAM = "http://playback.example/r1b/streams/rec_r1a_1400000000000_0.mp3";
	private TestSupport.Server server;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		ShadowMediaPlayer.resetStaticState();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Registers a duration for one source. Once loaded, the seek bar maximum is expected to equal
	 * this duration.
	 */
	private static void audio(String source, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(source)),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/**
	 * The courseplan extra must be the plan at the given position, since the activity receives
	 * both the index and the plan.
	 */
	private static ActivityController<PlayCourseActivity> play(Course course, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayCourseActivity.class);
		intent.putExtra("course", course);
		intent.putExtra("pos", position);
		intent.putExtra("courseplan", course.getCoursePlans().get(position));
		return Robolectric.buildActivity(PlayCourseActivity.class, intent).setup();
	}

	/**
	 * Writes data as a downloaded file of lesson r1a under its md5Sign name, creating the folder
	 * first.
	 */
	private static File write(String dir, String name, byte[] data) throws Exception {
		File file = new File(dir, SecurityUtils.md5Sign("r1a", name));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private static String text(PlayCourseActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aDownloadedLessonPlaysItsSlidesAndAudioFromWhereItWasLeft() throws Exception {
		// Lesson r1a is laid out as downloaded: playback data for two slides, both slide images,
		// and an audio file given a 60 s duration.
		String dir = AppConfig.valsafenDir + "r1a";
		write(dir, "playback_mb.dat", TestSupport.playbackJson(2).getBytes("UTF-8"));
		write(dir, "slide-1.jpg", new byte[] { 1 });
		write(dir, "slide-2.jpg", new byte[] { 2 });
		String mp3 = write(dir, "a.mp3", new byte[] { 3 }).getPath();
		audio(mp3, 60000);
		// The download flag makes the activity read from disk. The playtime of 3000 ms stored for
		// r1a is where playback resumes.
		SharedPrefsHelper.saveDownload(RuntimeEnvironment.getApplication(), "r1a", "1");
		SharedPrefsHelper.saveStartTimer(RuntimeEnvironment.getApplication(), "r1a", 1400000000000L);
		RuntimeEnvironment.getApplication().getSharedPreferences("playtime", 0).edit().putInt("r1a", 3000).commit();

		ActivityController<PlayCourseActivity> controller = play(TestSupport.course("Course 1", true), 0);
		PlayCourseActivity activity = controller.get();
		// Loading counts as done when the progress bar is hidden and the seek bar maximum equals
		// the 60000 ms duration.
		waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE
				&& ((SeekBar) activity.findViewById(R.id.sk)).getMax() == 60000);

		assertEquals("1/2", text(activity, R.id.page));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_contains)).getAdapter().getCount());
		// The seek bar starts at the stored 3000 ms, shown as 00:00:03, and a downloaded lesson
		// sends no request at all.
		assertEquals(3000, ((SeekBar) activity.findViewById(R.id.sk)).getProgress());
		assertEquals("Lesson 1", text(activity, R.id.title));
		waitFor(() -> "00:00:03".equals(text(activity, R.id.nowPlayTime)));
		assertEquals(0, server.requests.size());

		// dragged past slide 2's change time, the pager shows it
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.sk);
		// A programmatic setProgress reports fromUser as false, so the change is also handed to
		// the listener as a user drag.
		seekBar.setProgress(6000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 6000, true);
		waitFor(() -> "2/2".equals(text(activity, R.id.page)));

		// the play button pauses and resumes
		Button playButton = (Button) activity.findViewById(R.id.btnplay);
		playButton.performClick();
		// The background resource shows the state: btn_play while paused, btn_stop while playing.
		assertEquals(R.drawable.btn_play, shadowOf(playButton.getBackground()).getCreatedFromResId());
		playButton.performClick();
		assertEquals(R.drawable.btn_stop, shadowOf(playButton.getBackground()).getCreatedFromResId());

		// a tap on a slide shows the bars, the list button opens the lesson list
		((ViewPager) activity.findViewById(R.id.vp_contains)).getChildAt(0).performClick();
		waitFor(() -> activity.findViewById(R.id.v1).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.list).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lv).getVisibility());

		// Pausing stores the current position. Playback ran on from 6000 ms, so the saved value is
		// checked as a range below 7000, and the wake lock must be released.
		controller.pause();
		int saved = activity.getSharedPreferences("playtime", 0).getInt("r1a", 0);
		assertTrue(saved >= 6000 && saved < 7000);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The temp folder is created here so that its removal on destroy can be seen.
		new File(AppConfig.tempDir).mkdirs();
		controller.stop().destroy();
		waitFor(() -> !new File(AppConfig.tempDir).exists());
	}

	@Test
	public void anotherLessonIsStreamedThroughTheServer() throws Exception {
		// Lesson r1b has no files, so its three-slide playback data and its 30 s stream both come
		// from the server.
		server.answer("/r1b/playback_mb.dat", TestSupport.playbackJson(3));
		audio(STREAM, 30000);
		Course course = TestSupport.course("Course 1", false);

		PlayCourseActivity activity = play(course, 1).get();
		waitFor(() -> ((SeekBar) activity.findViewById(R.id.sk)).getMax() == 30000);

		assertEquals("1/3", text(activity, R.id.page));
		// The fetched data is kept in the temp folder under its md5Sign name, and the first slide
		// of presentation u1 is requested from the picture path.
		assertTrue(new File(AppConfig.tempDir, SecurityUtils.md5Sign("r1b", "playback_mb.dat")).exists());
		waitFor(() -> !server.to("/picture/u1/slide-1.jpg").isEmpty());

		// choosing lesson 1 in the list loads it instead
		server.answer("/r1a/playback_mb.dat", TestSupport.playbackJson(2));
		audio("http://playback.example/r1a/streams/rec_r1a_1400000000000_0.mp3", 20000);
		android.widget.ListView lessons = (android.widget.ListView) activity.findViewById(R.id.lv);
		// The list is made visible directly, without the list button, so that its rows can be
		// clicked.
		lessons.setVisibility(View.VISIBLE);
		TestSupport.row(lessons, 0).performClick();
		waitFor(() -> ((SeekBar) activity.findViewById(R.id.sk)).getMax() == 20000);
		assertEquals("Lesson 1", text(activity, R.id.title));
		assertEquals("1/2", text(activity, R.id.page));
	}

	@Test
	public void aStreamedLessonShowsTheSlidesOfEveryPresentation() throws Exception {
		// The TWO_PRESENTATIONS answer spreads three slides over two presentations. The third page
		// belongs to u2, so moving to it fetches u2's first slide.
		server.answer("/r1b/playback_mb.dat", TestSupport.TWO_PRESENTATIONS);
		audio(STREAM, 30000);

		PlayCourseActivity activity = play(TestSupport.course("Course 1", false), 1).get();
		waitFor(() -> ((SeekBar) activity.findViewById(R.id.sk)).getMax() == 30000);

		assertEquals("1/3", text(activity, R.id.page));
		((ViewPager) activity.findViewById(R.id.vp_contains)).setCurrentItem(2);
		waitFor(() -> !server.to("/picture/u2/slide-1.jpg").isEmpty());
	}

	@Test
	public void choosingAPaidLessonInTheListIsRefused() throws Exception {
		// The course is built with true and lesson 1 has one slide. Picking lesson 2 from the list
		// is then refused with a toast.
		server.answer("/r1a/playback_mb.dat", TestSupport.playbackJson(1));
		audio("http://playback.example/r1a/streams/rec_r1a_1400000000000_0.mp3", 20000);
		PlayCourseActivity activity = play(TestSupport.course("Course 1", true), 0).get();
		waitFor(() -> activity.findViewById(R.id.pb).getVisibility() == View.GONE);

		android.widget.ListView lessons = (android.widget.ListView) activity.findViewById(R.id.lv);
		lessons.setVisibility(View.VISIBLE);
		TestSupport.row(lessons, 1).performClick();
		waitFor(() -> "该课程是付费课程，请到示例网付费后观看".equals(lastToast()));
		// After the refused choice the title reads Lesson 2, and lesson 1's data was fetched just
		// once.
		assertEquals("Lesson 2", text(activity, R.id.title));
		assertEquals(1, server.to("/r1a/playback_mb.dat").size());
	}

	@Test
	public void missingDataFailedFetchesAndSlowFetchesAreTold() throws Exception {
		Course course = TestSupport.course("Course 1", false);

		// a fetch that fails is reported with type 6 and closes the screen
		server.answer("/feedback", "ok");
		PlayCourseActivity failed = play(course, 1).get();
		waitFor(() -> failed.isFinishing());
		assertEquals("(1,4)该课时尚未开始或课时数据正在处理中", lastToast());
		assertEquals("6", server.to("/feedback").get(0).params.get("type"));
		assertEquals("r1b", server.to("/feedback").get(0).params.get("content"));

		// a fetch still loading after 15 s asks whether to wait; 是 waits and the lesson plays
		server.answer("/r1b/playback_mb.dat", TestSupport.playbackJson(1));
		// The gate is counted down only after createTime is shifted. That way the fetch is still
		// pending when the activity's clock is moved back.
		server.gate = new java.util.concurrent.CountDownLatch(1);
		PlayCourseActivity slow = play(course, 1).get();
		// Moving createTime back 16000 ms makes the load look older than the 15 s limit, so the
		// wait dialog appears once the answer comes.
		slow.createTime -= 16000;
		server.gate.countDown();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("正在加载资源，是否继续等待？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		// pic1 is the dialog's confirm button; waiting on lets the one-slide lesson show 1/1.
		ShadowDialog.getLatestDialog().findViewById(R.id.pic1).performClick();
		waitFor(() -> "1/1".equals(text(slow, R.id.page)));
		assertFalse(slow.isFinishing());
		// its audio cannot be opened (the player knows no such source): that is told
		waitFor(() -> "获取失败".equals(lastToast()));

		// offline: a lesson not downloaded closes; one flagged but without its file is told
		TestSupport.goOffline();
		// Lesson r1b carries no download flag, so offline the screen closes at once with the
		// no-network toast.
		PlayCourseActivity offline = play(course, 1).get();
		assertEquals("无网络连接", lastToast());
		assertTrue(offline.isFinishing());
		// Flagged as downloaded but with no file on disk, the lesson tells that it is not cached
		// and hides the progress bar.
		SharedPrefsHelper.saveDownload(RuntimeEnvironment.getApplication(), "r1b", "1");
		PlayCourseActivity noCache = play(course, 1).get();
		waitFor(() -> "您没有缓存该课时".equals(lastToast()));
		assertEquals(View.GONE, noCache.findViewById(R.id.pb).getVisibility());
	}
}
