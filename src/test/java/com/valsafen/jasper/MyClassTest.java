/*
 * Drives MyClassActivity under Robolectric against the local TestSupport.Server. The tests check
 * how the user's course list is requested, paged, kept in the "json" preferences, shown offline
 * and reloaded. Each test first queues answers with server.answer, then opens the activity and
 * uses waitFor, because the load finishes asynchronously; a non-null courseAdapter is taken as the
 * sign that the first page is on screen. setUp saves the user whose name and key the requests must
 * carry, and tearDown stops the server so the next test builds a new one.
 */
package com.valsafen.jasper;

import static com.valsafen.jasper.TestSupport.coursesJson;
import static com.valsafen.jasper.TestSupport.lastToast;
import static com.valsafen.jasper.TestSupport.row;
import static com.valsafen.jasper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.open.OpenActivity;
import com.valsafen.jasper.playback.CourseShortActivity;
import com.valsafen.jasper.setting.SettingActivity;
import com.valsafen.jasper.utils.SecurityUtils;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyClassTest {
	private TestSupport.Server server;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		TestSupport.saveUser();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup() runs create, start and resume, so the first page request is already under way when
	 * the activity is returned.
	 */
	private MyClassActivity open() {
		return Robolectric.buildActivity(MyClassActivity.class).setup().get();
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void myCoursesAreLoadedIntoRows() throws Exception {
		// The answer holds nine courses numbered from 1. Marking c2 as downloaded should make only
		// that course's row show the dev view.
		server.answer("/course/", coursesJson(1, 9));
		SharedPrefsHelper.saveDownload(RuntimeEnvironment.getApplication(), "c2", "1");

		MyClassActivity activity = open();
		waitFor(() -> activity.courseAdapter != null);

		// The first page goes out as a POST carrying the saved user name and key with page 1.
		TestSupport.Request request = server.to("/course/").get(0);
		assertEquals("POST", request.method);
		assertEquals("alice", request.params.get("username"));
		assertEquals("key42", request.params.get("key"));
		assertEquals("1", request.params.get("page"));
		ListView list = activity.listView;
		// Position 0 is the list's header, so the first course sits at row 1 and adapter counts in
		// these tests are the course count plus header and footer.
		assertEquals("Course 1", title(row(list, 1)));
		assertTrue(((TextView) row(list, 1).findViewById(R.id.size)).getText().toString().endsWith("共2课"));
		// Course 1 has no download flag and hides the dev view; c2, flagged above, shows it.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.dev).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.dev).getVisibility());
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		assertEquals(View.GONE, activity.emptyImage.getVisibility());
		TextView footer = (TextView) activity.findViewById(R.id.pulldown_footer_text);
		// A full page of nine leaves the footer visible with its pull-up text, unlike the shorter
		// pages in the paging tests.
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("上拉更多", footer.getText().toString());

		// a row opens its course's lessons, the menu items search and settings
		list.performItemClick(row(list, 2), 2, 2);
		// Position 2 is the second course, c2, because of the header at 0; the Course object
		// itself travels in the intent's course extra.
		Intent lessons = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseShortActivity.class.getName(), lessons.getComponent().getClassName());
		assertEquals("c2", ((Course) lessons.getSerializableExtra("course")).getId());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		assertEquals(OpenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// real text sizes, so rows that lose their 72dp wrap short and nine of them fit the screen
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pullingUpLoadsTheNextPagesAndPullingDownReloadsTheFirst() throws Exception {
		server.answer("/course/", coursesJson(1, 9).replace("Course ", "线性代数 第"));
		MyClassActivity activity = open();
		waitFor(() -> activity.courseAdapter != null);
		ListView list = activity.listView;

		// Page 2 is queued before the gesture. Selecting the last row and then dragging upward
		// from y 300 to 100 is what asks for the next page.
		server.answer("/course/", coursesJson(10, 9));
		list.setSelection(list.getCount() - 1);
		TestSupport.drag(list, 300, 100);
		// 9 + 9 courses plus header and footer make 20. The page-2 answer is also kept as json2 in
		// the json preferences.
		waitFor(() -> list.getAdapter().getCount() == 18 + 2);
		assertEquals("2", server.to("/course/").get(1).params.get("page"));
		assertEquals(coursesJson(10, 9), activity.getSharedPreferences("json", 0).getString("json2", null));

		// A page of only three courses ends the paging: 21 courses in all, and the footer is
		// hidden.
		server.answer("/course/", coursesJson(19, 3));
		list.setSelection(list.getCount() - 1);
		TestSupport.drag(list, 300, 100);
		waitFor(() -> list.getAdapter().getCount() == 21 + 2);
		assertEquals("3", server.to("/course/").get(2).params.get("page"));
		assertEquals(View.GONE, activity.findViewById(R.id.pulldown_footer_text).getVisibility());

		// Dragging downward from the top reloads page 1, which replaces all 21 rows with its two
		// courses and overwrites the kept json copy.
		server.answer("/course/", coursesJson(30, 2));
		list.setSelection(0);
		TestSupport.drag(list, 100, 300);
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("1", server.to("/course/").get(3).params.get("page"));
		assertEquals("Course 30", title(row(list, 1)));
		assertEquals(coursesJson(30, 2), activity.getSharedPreferences("json", 0).getString("json", null));
	}

	@Test
	public void anEmptyLastPageIsToasted() throws Exception {
		server.answer("/course/", coursesJson(1, 9));
		MyClassActivity activity = open();
		waitFor(() -> activity.courseAdapter != null);

		// After a full first page a pull-up asks for page 2. An empty courses array there gives
		// the end toast and hides the footer.
		server.answer("/course/", "{\"courses\":[]}");
		activity.listView.setSelection(activity.listView.getCount() - 1);
		TestSupport.drag(activity.listView, 300, 100);
		waitFor(() -> "全部课程加载完毕".equals(lastToast()));
		assertEquals(View.GONE, activity.findViewById(R.id.pulldown_footer_text).getVisibility());
	}

	@Test
	public void errorAnswersAndAnEmptyListAreShown() throws Exception {
		// An answer holding verification_error gets the (1,7) toast and still hides the progress
		// bar.
		server.answer("/course/", "{\"verification_error\":1}");
		MyClassActivity refused = open();
		waitFor(() -> "(1,7)请求失败".equals(lastToast()));
		assertEquals(View.GONE, refused.progressBar.getVisibility());

		// Clearing the recorded toasts keeps the previous toast from satisfying the next wait.
		ShadowToast.reset();
		// With a null answer for the path, the activity reports the (1,6) toast instead.
		server.answer("/course/", (byte[]) null);
		open();
		waitFor(() -> "(1,6)请求失败".equals(lastToast()));

		// An empty course list still sets the adapter, but it shows the empty image and no footer.
		server.answer("/course/", "{\"courses\":[]}");
		MyClassActivity empty = open();
		waitFor(() -> empty.courseAdapter != null);
		assertEquals(View.VISIBLE, empty.emptyImage.getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.pulldown_footer_text).getVisibility());
	}

	@Test
	public void offlineTheKeptCopyIsShownAndItsSecondPage() throws Exception {
		// Both kept pages are written before going offline: the first through saveJson, the second
		// straight into json2.
		SharedPrefsHelper.saveJson(RuntimeEnvironment.getApplication(), coursesJson(1, 9));
		RuntimeEnvironment.getApplication().getSharedPreferences("json", 0).edit()
				.putString("json2", coursesJson(10, 4)).commit();
		TestSupport.goOffline();

		// Offline, the first rows come from the kept copy rather than from the server.
		MyClassActivity activity = open();
		waitFor(() -> activity.courseAdapter != null);
		assertEquals("Course 1", title(row(activity.listView, 1)));

		activity.listView.setSelection(activity.listView.getCount() - 1);
		TestSupport.drag(activity.listView, 300, 100);
		// Pulling up appends json2's four courses (9 + 4 + 2 = 15), and still no request reaches
		// the server.
		waitFor(() -> activity.listView.getAdapter().getCount() == 13 + 2);
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void addingACourseElsewhereReloadsTheList() throws Exception {
		server.answer("/course/", coursesJson(1, 2));
		ActivityController<MyClassActivity> controller = Robolectric.buildActivity(MyClassActivity.class).setup();
		MyClassActivity activity = controller.get();
		waitFor(() -> activity.courseAdapter != null);

		// AddCourse is set the way a successful add in the course detail screen sets it. A pause
		// and resume then reloads the list from the server (3 + 2) and clears the flag.
		server.answer("/course/", coursesJson(1, 3));
		SharedPrefsHelper.saveAddCourse(activity, true);
		controller.pause().resume();
		waitFor(() -> activity.listView.getAdapter().getCount() == 3 + 2);
		assertFalse(activity.getSharedPreferences("course", 0).getBoolean("AddCourse", true));
	}

	@Test
	public void oldDownloadsAreRenamedOnceOnFirstFocus() throws Exception {
		server.answer("/course/", coursesJson(1, 1));
		// The layout under valsafen in external storage is a lesson folder 0a1b and a folder named
		// Upper, each holding files whose names are checked after the rename.
		File valsafen = new File(Environment.getExternalStorageDirectory(), "valsafen");
		File lesson = new File(valsafen, "0a1b");
		File other = new File(valsafen, "Upper");
		lesson.mkdirs();
		other.mkdirs();
		// This name is already produced by md5Sign and must survive unchanged.
		String md5Named = SecurityUtils.md5Sign("x", "y");
		for (String name : new String[] { "playback.zip", "playback_mb.json.merge", "a.mp3", "slide-1.jpg", md5Named }) {
			new File(lesson, name).createNewFile();
		}
		new File(other, "a.mp3").createNewFile();

		ActivityController<MyClassActivity> controller = Robolectric.buildActivity(MyClassActivity.class).setup();
		// The rename starts on window focus, not on create. The .DownloadUpdated marker it leaves
		// is what the test waits for.
		controller.windowFocusChanged(true);
		File marker = new File(valsafen, ".DownloadUpdated");
		waitFor(marker::exists);

		// Both playback files are gone under their old names. a.mp3 and slide-1.jpg now sit under
		// md5Sign of folder and old name, and the Upper folder is left as it was.
		assertFalse(new File(lesson, "playback.zip").exists());
		assertFalse(new File(lesson, "playback_mb.json.merge").exists());
		assertFalse(new File(lesson, "a.mp3").exists());
		assertTrue(new File(lesson, SecurityUtils.md5Sign("0a1b", "a.mp3")).exists());
		assertTrue(new File(lesson, SecurityUtils.md5Sign("0a1b", "slide-1.jpg")).exists());
		assertTrue(new File(lesson, md5Named).exists());
		assertTrue(new File(other, "a.mp3").exists());
	}
}
