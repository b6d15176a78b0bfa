/*
 * Robolectric tests of the lesson list, CourseShortActivity, against a TestSupport.Server that
 * answers set paths. They cover the row texts and free-space line, opening a lesson for play,
 * downloading a lesson's data, slides and audio into its own folder and deleting it, progress on a
 * scrolled list, and the refusals for missing data, payment, storage or network. Each test starts
 * with external storage mounted and stops the server afterwards.
 */
package com.valsafen.jasper;

import static com.valsafen.jasper.TestSupport.lastToast;
import static com.valsafen.jasper.TestSupport.row;
import static com.valsafen.jasper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.valsafen.jasper.down.DownloadInfo;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.playback.CourseShortActivity;
import com.valsafen.jasper.playback.PlayCourseActivity;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CourseShortTest {
	private TestSupport.Server server;
	private File lessonDir;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A lesson's files land in valsafen/<room id> under external storage; r1a is the first
		// lesson's room id.
		lessonDir = new File(Environment.getExternalStorageDirectory(), "valsafen/r1a");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private CourseShortActivity open(Course course) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseShortActivity.class);
		intent.putExtra("course", course);
		return Robolectric.buildActivity(CourseShortActivity.class, intent).setup().get();
	}

	/**
	 * The sel image of a row is the icon the download tests tap; image() reads which drawable
	 * resource it shows.
	 */
	private static ImageView icon(ListView list, int position) {
		return (ImageView) row(list, position).findViewById(R.id.sel);
	}

	private static int image(ImageView icon) {
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsLessonsLearnedTimeAndFreeSpace() throws Exception {
		// With Robolectric's 4096-byte blocks, 786432 available blocks are 786432 × 4096 =
		// 3221225472 bytes, exactly 3 × 1024³, shown as "3G".
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 786432);
		// 3725000 ms is 3725 s = 1 h + 2 min + 5 s, hence "01:02:05" for the second lesson, r1b,
		// while the first shows 未开始学习.
		RuntimeEnvironment.getApplication().getSharedPreferences("playtime", 0).edit()
				.putInt("r1b", 3725000).commit();

		CourseShortActivity activity = open(TestSupport.course("A course with a rather long title", false));
		ListView list = (ListView) activity.findViewById(R.id.lv);

		// The title is cut to its first 15 characters, "A course with a", followed by "...".
		assertEquals("A course with a...", activity.getSupportActionBar().getTitle());
		assertEquals("1 Lesson 1", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
		assertEquals("未开始学习", ((TextView) row(list, 0).findViewById(R.id.size)).getText().toString());
		assertEquals("01:02:05", ((TextView) row(list, 1).findViewById(R.id.size)).getText().toString());
		assertEquals("剩余磁盘空间 3G", ((TextView) activity.findViewById(R.id.kong)).getText().toString());

		row(list, 1).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayCourseActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("pos", -1));
		assertEquals("r1b", ((CoursePlan) play.getSerializableExtra("courseplan")).getRoomId());
		assertEquals("c1", ((Course) play.getSerializableExtra("course")).getId());
	}

	@Test
	public void downloadingALessonFetchesItsSlidesAndAudioThenItCanBeDeleted() throws Exception {
		// The server answers the lesson's data file, two slides and one audio stream; nothing else
		// is served.
		server.answer("/r1a/playback_mb.dat", TestSupport.playbackJson(2))
				.answer("/picture/u1/slide-1.jpg", new byte[] { 1, 2, 3 })
				.answer("/picture/u1/slide-2.jpg", new byte[] { 4, 5 })
				.answer("/r1a/streams/rec_r1a_1400000000000_0.mp3", new byte[5000]);
		CourseShortActivity activity = open(TestSupport.course("Course 1", true));
		ListView list = (ListView) activity.findViewById(R.id.lv);

		ImageView tapped = icon(list, 0);
		tapped.performClick();
		assertEquals(R.drawable.courselist_ic_downloading, image(tapped));
		// The download counts as done only when the lesson is marked downloaded, the stream was
		// fetched once and the icon shows delete.
		waitFor(() -> SharedPrefsHelper.getDownload(activity, "r1a") != null
				&& server.to("/r1a/streams/rec_r1a_1400000000000_0.mp3").size() == 1
				&& image(icon(list, 0)) == R.drawable.courselist_ic_delete_download);

		// Every file of the lesson is stored under the name SecurityUtils.md5Sign gives for the
		// room id and a local name; the audio's local name is a.mp3 whatever its server path.
		String[] files = { "playback_mb.dat", "slide-1.jpg", "slide-2.jpg", "a.mp3" };
		for (String name : files) {
			assertTrue(name, new File(lessonDir, SecurityUtils.md5Sign("r1a", name)).exists());
		}
		assertEquals(5000, new File(lessonDir, SecurityUtils.md5Sign("r1a", "a.mp3")).length());
		assertEquals("1", SharedPrefsHelper.getDownload(activity, "c1"));
		assertEquals("1", SharedPrefsHelper.getRoomIdDownload(activity, "r1a"));
		// The start time saved for the lesson is the number that also appears in the stream's
		// path.
		assertEquals(1400000000000L, SharedPrefsHelper.getStartTimer(activity, "r1a"));
		// Rows are keyed "roomId:url", so like "r1a%" matches the rows of this lesson.
		List<DownloadInfo> rows = DbUtils.create(activity).findAll(Selector.from(DownloadInfo.class)
				.where(WhereBuilder.b("roomid", "like", "r1a%")));
		assertEquals(3, rows.size());
		for (DownloadInfo info : rows) {
			assertEquals(1, info.getFlag());
		}
		assertFalse(((MyApp) activity.getApplication()).downloadingInfos.get("r1a").isDownloading());

		// delete: 否 keeps it, 是 removes the folder and the flags
		icon(list, 0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic2).performClick();
		assertTrue(lessonDir.exists());
		icon(list, 0).performClick();
		assertEquals("是否删除该课时？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.pic1).performClick();
		// The test polls until the folder is gone and the course flag c1 is cleared; the lesson
		// flags are then checked as cleared too.
		waitFor(() -> !lessonDir.exists() && SharedPrefsHelper.getDownload(activity, "c1") == null);
		assertNull(SharedPrefsHelper.getDownload(activity, "r1a"));
		assertNull(SharedPrefsHelper.getRoomIdDownload(activity, "r1a"));
		assertEquals(View.VISIBLE, icon(list, 0).getVisibility());
	}

	@Test
	public void theSlidesOfEveryPresentationAreDownloadedUnderNamesOfTheirOwn() throws Exception {
		// Two presentations each have a slide-1.jpg; u2's, two bytes long, must not overwrite u1's
		// one-byte slide.
		server.answer("/r1a/playback_mb.dat", TestSupport.TWO_PRESENTATIONS)
				.answer("/picture/u1/slide-1.jpg", new byte[] { 1 })
				.answer("/picture/u1/slide-2.jpg", new byte[] { 2 })
				.answer("/picture/u2/slide-1.jpg", new byte[] { 3, 3 })
				.answer("/r1a/streams/rec_r1a_1400000000000_0.mp3", new byte[] { 4 });
		CourseShortActivity activity = open(TestSupport.course("Course 1", true));

		icon((ListView) activity.findViewById(R.id.lv), 0).performClick();
		// Slides are numbered across presentations, so u2's slide-1 is saved as slide-3.jpg and
		// u1's slide-1 keeps its length of 1.
		File third = new File(lessonDir, SecurityUtils.md5Sign("r1a", "slide-3.jpg"));
		waitFor(() -> third.length() == 2);
		assertEquals(1, new File(lessonDir, SecurityUtils.md5Sign("r1a", "slide-1.jpg")).length());
	}

	@Test
	public void progressGoesToTheDownloadingRowWhenTheListIsScrolled() throws Exception {
		Course course = TestSupport.course("Course 1", false);
		for (int n = 3; n <= 20; n++) {
			CoursePlan plan = new CoursePlan();
			plan.setRoomId("r1x" + n);
			plan.setSequence(String.valueOf(n));
			plan.setTitle("Lesson " + n);
			course.getCoursePlans().add(plan);
		}
		CourseShortActivity activity = open(course);
		ListView list = (ListView) activity.findViewById(R.id.lv);
		list.setSelection(10);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The list must really be scrolled to position 10 before the update, or the test would not
		// tell list positions from child indexes.
		assertEquals(10, list.getFirstVisiblePosition());
		((CoursePlan) list.getAdapter().getItem(12)).setFileCount(4);

		activity.updateProgress(12, 1);

		android.widget.ProgressBar bar = (android.widget.ProgressBar) row(list, 12).findViewById(R.id.pb_item_course_short);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(75, bar.getProgress());
	}

	@Test
	public void aLessonWithoutDataGoesBackToItsFirstState() throws Exception {
		CourseShortActivity activity = open(TestSupport.course("Course 1", false));
		ListView list = (ListView) activity.findViewById(R.id.lv);

		// Lesson 1's data, r1b, has no server answer, so the download is refused with a toast.
		icon(list, 1).performClick();
		waitFor(() -> "课程未开始或数据未准备好 暂不提供下载".equals(lastToast()));

		// A failed attempt leaves no room flag and puts the lesson back to state 0 with its icon
		// enabled again.
		assertNull(SharedPrefsHelper.getRoomIdDownload(activity, "r1b"));
		assertEquals(0, ((CoursePlan) list.getAdapter().getItem(1)).getDownloadState());
		assertTrue(icon(list, 1).isEnabled());
	}

	@Test
	public void downloadsAndPlayingAreRefusedWithoutStorageNetworkOrPayment() throws Exception {
		CourseShortActivity activity = open(TestSupport.course("Course 1", true));
		ListView list = (ListView) activity.findViewById(R.id.lv);

		// In this course lesson 1 is refused as paid, both for download and for play, while lesson
		// 0 goes on to the storage and network checks.
		icon(list, 1).performClick();
		assertEquals("课程是付费课程，请到示例课堂付费后下载", lastToast());
		row(list, 1).performClick();
		assertEquals("该课程是付费课程，请到示例课堂付费后观看", lastToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		icon(list, 0).performClick();
		assertEquals("未检测到SD卡...", lastToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.goOffline();
		icon(list, 0).performClick();
		assertEquals("无网络连接", lastToast());
		row(list, 0).performClick();
		assertEquals("无网络连接", lastToast());

		// None of the refusals started an activity, sent a request or changed lesson 0's state or
		// flag.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(server.requests.isEmpty());
		assertEquals(0, ((CoursePlan) list.getAdapter().getItem(0)).getDownloadState());
		assertNull(SharedPrefsHelper.getRoomIdDownload(activity, "r1a"));
	}
}
