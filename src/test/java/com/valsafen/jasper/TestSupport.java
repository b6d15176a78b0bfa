package com.valsafen.jasper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valsafen.jasper.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: a local HTTP server that stands in for the app's servers, waiting for
 * background work, and following the activities the app starts.
 */
public final class TestSupport {

	/** One request the server saw: its path and its decoded query and form parameters. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}
	}

	/**
	 * The app's servers on this machine: AppConfig's URLs point at it and plain-http hosts written
	 * into the code reach it as a proxy. Answers go by path; an unknown path gets 404.
	 */
	public static final class Server {
		private final HttpServer http;
		private final Map<String, byte[]> answers = new HashMap<String, byte[]>();
		/**
		 * The server thread adds to this list while a test reads it, so iteration must hold its
		 * lock, as to() does.
		 */
		public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
		public final String base;
		/** While set, answers wait for it to open. */
		public volatile java.util.concurrent.CountDownLatch gate;

		public Server() throws Exception {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", this::handle);
			http.start();
			int port = http.getAddress().getPort();
			base = "http://127.0.0.1:" + port + "/";
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			// AppConfig's fields are static, so these URLs stay set for the rest of the process,
			// even after stop().
			AppConfig.baseUrl = base;
			AppConfig.versionUrl = base + "android/version/";
			AppConfig.registerUrl = base + "register";
			AppConfig.loginUrl = base + "login";
			AppConfig.feedbackUrl = base + "feedback";
			AppConfig.courseUrl = base + "course/";
			AppConfig.scheduleAddUrl = base + "course//schedule/add";
			AppConfig.searchUrl = base + "search?";
			String storage = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
			AppConfig.valsafenDir = storage + "/valsafen/";
			AppConfig.tempDir = storage + "/restemp/";
		}

		public Server answer(String path, String body) throws Exception {
			return answer(path, body.getBytes("UTF-8"));
		}

		public Server answer(String path, byte[] body) {
			answers.put(path, body);
			return this;
		}

		/** The requests to path, in order. */
		public List<Request> to(String path) {
			List<Request> found = new ArrayList<Request>();
			synchronized (requests) {
				for (Request request : requests) {
					if (request.path.equals(path)) {
						found.add(request);
					}
				}
			}
			return found;
		}

		public void stop() {
			http.stop(0);
			// Cleared so that a later test does not send plain-http requests to this stopped port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}

		private void handle(HttpExchange exchange) throws java.io.IOException {
			String path = exchange.getRequestURI().getPath();
			Request request = new Request(exchange.getRequestMethod(), path);
			String query = exchange.getRequestURI().getRawQuery();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[4096];
			// read gives -1 at the end of the body. The whole body is read so that a form body
			// joins the query parameters.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			// The query comes first, then the body, so a name found in both keeps the body's
			// value. Parts without "=" are dropped, as is the empty part the joining "&" makes.
			// Example: query a=1 and body a=2&b give {a=2}.
			for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
				if (part.contains("=")) {
					String[] pair = part.split("=", 2);
					request.params.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
				}
			}
			// Recorded before waiting on the gate, so a test can see the request arrive while its
			// answer is held.
			requests.add(request);
			try {
				if (gate != null) {
					gate.await();
				}
			} catch (InterruptedException e) {
				throw new java.io.IOException(e);
			}
			byte[] answer = answers.get(path);
			// A length of -1 tells HttpServer there is no body, while 0 would mean a chunked one.
			// So an empty answer gives 200 with no body, and an unknown path gives 404 with no
			// body.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
			OutputStream out = exchange.getResponseBody();
			if (answer != null) {
				out.write(answer);
			}
			out.close();
		}
	}

	/** The user alice as a login leaves her, key key42, with a password (secret) kept in clear before. */
	public static void saveUser() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		com.valsafen.jasper.utils.SharedPrefsHelper.saveUserName(app, "alice");
		com.valsafen.jasper.utils.SharedPrefsHelper.saveUserPassword(app, "secret");
		com.valsafen.jasper.utils.SharedPrefsHelper.saveUserKey(app, "key42");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what background work posted to the main looper, so callbacks land before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * A server answer with courses "Course from" .. "Course from+count-1" (ids c&lt;n&gt;), each
	 * with two lessons: room r&lt;n&gt;a (a trial) and room r&lt;n&gt;b.
	 */
	public static String coursesJson(int from, int count) {
		StringBuilder json = new StringBuilder("{\"courses\":[");
		// Example: coursesJson(3, 2) gives c3 and c4, with rooms r3a, r3b, r4a and r4b and plan
		// ids pr3a, pr3b, pr4a and pr4b.
		for (int n = from; n < from + count; n++) {
			json.append(n == from ? "" : ",").append("{\"author\":\"Author ").append(n)
					.append("\",\"authorImgURL\":\"http://img.example/a").append(n)
					.append(".png\",\"charge\":true,\"coursePlans\":[")
					.append(lessonJson("r" + n + "a", true, 1)).append(',')
					.append(lessonJson("r" + n + "b", false, 2))
					.append("],\"iconURL\":\"http://img.example/c").append(n)
					.append(".png\",\"multiCoursePlan\":\"true\",\"title\":\"Course ").append(n)
					.append("\",\"uniqueCourseId\":\"c").append(n).append("\"}");
		}
		return json.append("]}").toString();
	}

	private static String lessonJson(String roomId, boolean trial, int sequence) {
		// The plan id is "p" plus the room id, and the sequence is a JSON string such as "1", not
		// a number.
		return "{\"roomId\":\"" + roomId + "\",\"trial\":" + trial + ",\"sequence\":\"" + sequence
				+ "\",\"title\":\"Lesson " + sequence + "\",\"uniqueCoursePlanId\":\"p" + roomId + "\"}";
	}

	/**
	 * Course c1 with the given title, charged or not, and two lessons: room r1a (lesson 1, a
	 * trial) and room r1b (lesson 2), as the app parses them from the server's answer.
	 */
	public static com.valsafen.jasper.model.Course course(String title, boolean charge) {
		com.valsafen.jasper.model.Course course = new com.valsafen.jasper.model.Course();
		course.setId("c1");
		course.setTitle(title);
		course.setAuthor("Author 1");
		course.setImageUrl("http://img.example/c1.png");
		course.setCharge(charge);
		List<com.valsafen.jasper.model.CoursePlan> plans = new ArrayList<com.valsafen.jasper.model.CoursePlan>();
		for (int n = 1; n <= 2; n++) {
			com.valsafen.jasper.model.CoursePlan plan = new com.valsafen.jasper.model.CoursePlan();
			plan.setRoomId(n == 1 ? "r1a" : "r1b");
			plan.setTrial(n == 1);
			plan.setSequence(String.valueOf(n));
			plan.setTitle("Lesson " + n);
			plans.add(plan);
		}
		course.setCoursePlans(plans);
		return course;
	}

	/**
	 * A lesson's playback JSON (what the stand-in's playback_mb.dat holds): slides of document u1
	 * shown from start time 1400000000000, slide 2 from 5 s on, and its audio file.
	 */
	public static String playbackJson(int slides) {
		return "{\"events\":[{\"type\":\"presentationChanged\",\"arguments\":[{\"uuid\":\"u1\",\"slideCount\":"
				+ slides + "}]},{\"type\":\"presentationSlideChanged\",\"recordTime\":1400000005000,"
				+ "\"arguments\":[\"u1\",2]}],\"audios\":\"rec_r1a_1400000000000_0.flv\"}";
	}

	/** A lesson's playback JSON that shows two presentations: u1 with two slides, then u2 with one. */
	public static final String TWO_PRESENTATIONS = "{\"events\":["
			+ "{\"type\":\"presentationChanged\",\"arguments\":[{\"uuid\":\"u1\",\"slideCount\":2}]},"
			+ "{\"type\":\"presentationChanged\",\"arguments\":[{\"uuid\":\"u2\",\"slideCount\":1}]}],"
			+ "\"audios\":\"rec_r1a_1400000000000_0.flv\"}";

	/** The row the list shows at position, or null when it is not on screen. */
	public static View row(android.widget.ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt gives null for an index outside the laid-out rows. For example, position 2
		// with first visible position 5 asks for child -3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger moving on the view from fromY to toY. */
	public static void drag(View view, float fromY, float toY) {
		shadowOf(Looper.getMainLooper()).idle();
		long now = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// Down, a move halfway, a move to toY, then up, 50 ms apart, all at the horizontal middle
		// of the view.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** No active network and no Wi-Fi. */
	public static void goOffline() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setWifiEnabled(false);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that from started next, set up and resumed; null when it started none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// A start made through the application context is recorded on the application, not on the
		// activity, so both are checked.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			return null;
		}
		// The intent must name its component, since an implicit intent has none.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Starts the manifest's launcher activity and follows each activity it starts, in order.
	 */
	public static List<Activity> launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		List<Activity> screens = new ArrayList<Activity>();
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
		// Follows the chain until an activity starts none. Each activity is set up and resumed
		// before its successor is looked up.
		while (activity != null) {
			screens.add(activity);
			activity = next(activity);
		}
		return screens;
	}

	/** The texts the view shows on screen, its own and its children's, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Only a TextView with some part on screen counts, and an empty text falls back to the
		// hint.
		if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.add(shown.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}
}
