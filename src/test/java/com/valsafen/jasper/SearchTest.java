/*
 * Covers the course search screen OpenActivity and the course detail screen it leads to. Searches
 * find the SearchView in the decor view and submit a query. The rows then come from the /search
 * answers of TestSupport.Server, and paging follows the same pull-up and pull-down gestures as the
 * course list. The detail tests build CourseDetailActivity straight from a Course extra. They
 * check its lesson list, the description fetch, the add request, and which lessons may open when
 * paid or offline.
 */
package com.valsafen.jasper;

import static com.valsafen.jasper.TestSupport.coursesJson;
import static com.valsafen.jasper.TestSupport.lastToast;
import static com.valsafen.jasper.TestSupport.row;
import static com.valsafen.jasper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.open.CourseDetailActivity;
import com.valsafen.jasper.open.OpenActivity;
import com.valsafen.jasper.playback.PlayCourseActivity;
import com.valsafen.jasper.utils.DataListView;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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
	 * Depth-first walk of the view tree that returns the first SearchView found, or null. Views
	 * that are not a ViewGroup end the walk at once through the instanceof check in the loop.
	 */
	private static SearchView searchView(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = searchView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static OpenActivity open() {
		OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();
		// Idles the main looper so that work posted during setup has run before a test looks for
		// the SearchView.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	private static void search(OpenActivity activity, String keyword) {
		// Passing true submits the query, which is what starts the request.
		searchView(activity.getWindow().getDecorView()).setQuery(keyword, true);
	}

	private static ListView list(OpenActivity activity) {
		// The rows live in the ListView held by the DataListView, not in the DataListView itself.
		return ((DataListView) activity.findViewById(R.id.lv)).getListView();
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}

	private static CourseDetailActivity detail(Course course) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
		intent.putExtra("course", course);
		return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
	}

	@Test
	public void searchFillsTheRowsAndPullingUpAppendsPage2And3() throws Exception {
		server.answer("/search", coursesJson(1, 9));
		OpenActivity activity = open();
		ListView list = list(activity);

		search(activity, "java 课程");
		// Nine results plus header and footer. The request is a GET with user, key, keyword, page
		// 1 and the application's deviceId.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9 + 2);
		TestSupport.Request request = server.to("/search").get(0);
		assertEquals("GET", request.method);
		assertEquals("alice", request.params.get("username"));
		assertEquals("key42", request.params.get("key"));
		assertEquals("java 课程", request.params.get("word"));
		assertEquals("1", request.params.get("page"));
		assertEquals(String.valueOf(((MyApp) activity.getApplication()).deviceId), request.params.get("deviceid"));
		assertEquals("Course 1", title(list, 1));
		// Course images are fetched from the server too; a request to c1's picture path shows the
		// row image was asked for.
		waitFor(() -> !server.to("/c1.png").isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pulldown_footer_text).getVisibility());

		server.answer("/search", coursesJson(10, 9));
		list.setSelection(list.getCount() - 1);
		TestSupport.drag(list, 300, 100);
		waitFor(() -> list.getAdapter().getCount() == 18 + 2);
		assertEquals("2", server.to("/search").get(1).params.get("page"));

		// Page 3 holds only two results, so paging ends at 20 and the footer is hidden.
		server.answer("/search", coursesJson(19, 2));
		list.setSelection(list.getCount() - 1);
		TestSupport.drag(list, 300, 100);
		waitFor(() -> list.getAdapter().getCount() == 20 + 2);
		assertEquals("3", server.to("/search").get(2).params.get("page"));
		assertEquals(View.GONE, activity.findViewById(R.id.pulldown_footer_text).getVisibility());

		// pulling down repeats the search from page 1
		server.answer("/search", coursesJson(30, 1));
		// Pulling down from the top repeats the last keyword from page 1 and replaces every row
		// with the single result.
		list.setSelection(0);
		TestSupport.drag(list, 100, 300);
		waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals("1", server.to("/search").get(3).params.get("page"));
		assertEquals("java 课程", server.to("/search").get(3).params.get("word"));

		// a row opens its course's detail
		list.performItemClick(row(list, 1), 1, 1);
		// Row 1 is result c30, which opens in the detail screen with the course in its extra.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("c30", ((Course) detail.getSerializableExtra("course")).getId());
	}

	@Test
	public void blankKeywordErrorAnswerAndNoResultsAreShown() throws Exception {
		OpenActivity activity = open();
		ListView list = list(activity);

		// the SearchView passes no blank query on; its listener is told of one all the same
		SearchView searchView = searchView(activity.getWindow().getDecorView());
		// The SearchView keeps its listener in this private field; it is reached by reflection so
		// a blank query can be handed to it.
		java.lang.reflect.Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
		listener.setAccessible(true);
		((SearchView.OnQueryTextListener) listener.get(searchView)).onQueryTextSubmit("  ");
		assertEquals("搜索内容不为空", lastToast());
		// The blank query gives a toast and sends nothing.
		assertTrue(server.requests.isEmpty());

		server.answer("/search", coursesJson(1, 2));
		search(activity, "java");
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		// An error answer to a repeated search keeps the earlier rows; the wait also needs the
		// progress bar hidden, so the answer has been handled.
		server.answer("/search", "error");
		search(activity, "java");
		waitFor(() -> server.to("/search").size() == 2 && activity.findViewById(R.id.activity_open_pb).getVisibility() == View.GONE);
		assertEquals("Course 1", title(list, 1));

		server.answer("/search", "{\"courses\":[]}");
		search(activity, "nothing");
		// No results show the empty view v and hide the list.
		waitFor(() -> activity.findViewById(R.id.v).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		TestSupport.goOffline();
		search(activity, "java");
		// Offline, the search gets the no-network toast and sends nothing, so the count of /search
		// requests stays at three.
		assertEquals("无网络连接", lastToast());
		assertEquals(3, server.to("/search").size());
	}

	@Test
	public void detailShowsTheCourseItsDescriptionAndAddsIt() throws Exception {
		// server.answer returns the server, so answers chain: the course's description, then the
		// add request, whose path has an empty segment.
		server.answer("/course/c1", "{\"description\":\"Learn <b>well</b> <a href=\\\"http://x.example\\\">here</a>\"}")
				.answer("/course//schedule/add", "ok");
		CourseDetailActivity activity = detail(TestSupport.course("Course 1", false));

		assertEquals("Course 1", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		// Size and author come from the course passed in the extra, with no request. The author is
		// prefixed by two spaces.
		assertEquals("共2课时", ((TextView) activity.findViewById(R.id.size)).getText().toString());
		assertEquals("  Author 1", ((TextView) activity.findViewById(R.id.author)).getText().toString());
		ListView lessons = (ListView) activity.findViewById(R.id.lv);
		// Lesson rows show the lesson number before its title.
		assertEquals("2 Lesson 2", ((TextView) row(lessons, 1).findViewById(R.id.title)).getText().toString());
		waitFor(() -> !server.to("/c1.png").isEmpty());

		// iv2 fetches the description with the user's key and shows it as plain text: tags
		// stripped and no URLSpan left. The scroll view then replaces the lesson list; iv1
		// switches back.
		activity.findViewById(R.id.iv2).performClick();
		TextView content = (TextView) activity.findViewById(R.id.content);
		waitFor(() -> "Learn well here".equals(content.getText().toString()));
		assertEquals("key42", server.to("/course/c1").get(0).params.get("key"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sc).getVisibility());
		assertEquals(View.GONE, lessons.getVisibility());
		assertEquals(0, ((android.text.Spanned) content.getText()).getSpans(0, content.length(), android.text.style.URLSpan.class).length);
		activity.findViewById(R.id.iv1).performClick();
		assertEquals(View.VISIBLE, lessons.getVisibility());

		// A successful add is a POST with uniqueCourseId and user name. It toasts and sets
		// AddCourse, which the course list consumes on its next resume.
		activity.findViewById(R.id.activity_coursedetail_btn_add).performClick();
		waitFor(() -> "添加成功".equals(lastToast()));
		TestSupport.Request add = server.to("/course//schedule/add").get(0);
		assertEquals("POST", add.method);
		assertEquals("c1", add.params.get("uniqueCourseId"));
		assertEquals("alice", add.params.get("username"));
		assertTrue(activity.getSharedPreferences("course", 0).getBoolean("AddCourse", false));

		// An answer holding error is taken as a failed add.
		server.answer("/course//schedule/add", "{\"error\":1}");
		activity.findViewById(R.id.activity_coursedetail_btn_add).performClick();
		waitFor(() -> "添加失败".equals(lastToast()));
	}

	@Test
	public void aPaidLessonIsRefusedAndOfflineOnlyADownloadedOneOpens() throws Exception {
		CourseDetailActivity activity = detail(TestSupport.course("Course 1", true));
		ListView lessons = (ListView) activity.findViewById(R.id.lv);

		// The course is built with true, so its second lesson is refused with a toast and starts
		// nothing, while the first opens the player at position 0.
		lessons.performItemClick(row(lessons, 1), 1, 1);
		assertTrue(lastToast().startsWith("该课程是付费课程"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		lessons.performItemClick(row(lessons, 0), 0, 0);
		Intent trial = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayCourseActivity.class.getName(), trial.getComponent().getClassName());
		assertEquals(0, trial.getIntExtra("pos", -1));

		TestSupport.goOffline();
		// Offline, a lesson without the download flag starts nothing. Once r1a is flagged, the
		// same click opens the player.
		CourseDetailActivity offline = detail(TestSupport.course("Course 1", false));
		ListView offlineLessons = (ListView) offline.findViewById(R.id.lv);
		offlineLessons.performItemClick(row(offlineLessons, 0), 0, 0);
		assertEquals("无网络连接", lastToast());
		assertNull(shadowOf(offline).getNextStartedActivity());
		SharedPrefsHelper.saveDownload(offline, "r1a", "1");
		offlineLessons.performItemClick(row(offlineLessons, 0), 0, 0);
		assertEquals(PlayCourseActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
	}
}
