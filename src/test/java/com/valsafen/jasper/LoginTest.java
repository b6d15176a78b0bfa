/*
 * Robolectric tests of the login screen, HoloLoginActivity, against a TestSupport.Server. They
 * cover logging in and registering, the form checks and the toast for each error answer, the
 * feedback posts sent at first and later logins and when the app goes to the background, a saved
 * user being logged in straight away, and the two-press exit. The helpers fill the form fields and
 * press the login or register button, and server.to(path) lists the requests received on a path.
 */
package com.valsafen.jasper;

import static com.valsafen.jasper.TestSupport.lastToast;
import static com.valsafen.jasper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.valsafen.jasper.setting.AboutActivity;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private TestSupport.Server server;
	private HoloLoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		// A fresh login screen is built for every test, before any answers are set up.
		login = Robolectric.buildActivity(HoloLoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void fill(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private void logIn(String username, String password) {
		fill(R.id.holo_login_edittext_username, username);
		fill(R.id.holo_login_edittext_password, password);
		login.findViewById(R.id.holo_login_btn_login).performClick();
	}

	private void register(String nickname, String username, String password) {
		fill(R.id.holo_register_edittext_username, nickname);
		fill(R.id.holo_register_edittext_email, username);
		fill(R.id.holo_register_edittext_password, password);
		login.findViewById(R.id.holo_register_btn_register).performClick();
	}

	@Test
	public void firstLoginSavesTheUserOpensMyCoursesAndPostsDeviceAndLoginTime() throws Exception {
		// The login answer's trailing newline is not part of the key: "key42\n" is saved as
		// "key42".
		server.answer("/login", "key42\n").answer("/feedback", "ok");

		logIn("alice", "secret");
		// The feedback posts follow the login, so the test waits for both before checking
		// anything.
		waitFor(() -> server.to("/feedback").size() == 2);

		TestSupport.Request request = server.to("/login").get(0);
		assertEquals("POST", request.method);
		assertEquals("alice", request.params.get("username"));
		assertEquals("secret", request.params.get("password"));
		assertEquals("登录成功", lastToast());
		assertEquals("alice", SharedPrefsHelper.getUserName(login));
		assertEquals("key42", SharedPrefsHelper.getUserKey(login));
		assertNull(login.getSharedPreferences("user", 0).getString("psw", null));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MyClassActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());

		Set<String> types = new HashSet<String>();
		for (TestSupport.Request feedback : server.to("/feedback")) {
			types.add(feedback.params.get("type"));
			assertEquals("key42", feedback.params.get("key"));
			if ("5".equals(feedback.params.get("type"))) {
				assertEquals(Build.MODEL + ":" + Build.VERSION.RELEASE, feedback.params.get("content"));
			}
		}
		// A first login posts type 5 with the device's model and Android release plus type 2, both
		// with the key; appfirst is then set false, so later logins skip type 5.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("5", "2")), types);
		assertFalse(login.getSharedPreferences("app", 0).getBoolean("appfirst", true));
	}

	@Test
	public void laterLoginPostsOnlyTheLoginTime() throws Exception {
		// With appfirst already false, one feedback post of type 3 is all that follows a login.
		login.getSharedPreferences("app", 0).edit().putBoolean("appfirst", false).commit();
		server.answer("/login", "key42").answer("/feedback", "ok");

		logIn("alice", "secret");
		waitFor(() -> server.to("/feedback").size() == 1);

		assertEquals("3", server.to("/feedback").get(0).params.get("type"));
	}

	@Test
	public void registerPostsTheFormAndGoesBackToTheLoginTab() throws Exception {
		server.answer("/register", "ok");
		// Selecting the second tab moves the pager to its second page; a successful registration
		// moves both back to 0.
		login.getSupportActionBar().getTabAt(1).select();
		assertEquals(1, login.pager.getCurrentItem());

		register("小明", "bob@example.com", "pw");
		waitFor(() -> "注册成功".equals(lastToast()));

		TestSupport.Request request = server.to("/register").get(0);
		// The nickname reaches the server percent-encoded rather than as plain 小明, while the other
		// fields arrive as typed.
		assertEquals("%E5%B0%8F%E6%98%8E", request.params.get("nickname"));
		assertEquals("bob@example.com", request.params.get("username"));
		assertEquals("pw", request.params.get("password"));
		assertEquals(0, login.pager.getCurrentItem());
		assertEquals(0, login.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void theLoginFormWorksAfterTheScreenIsRecreated() throws Exception {
		server.answer("/login", "key42").answer("/feedback", "ok");
		// recreate() rebuilds the activity, so the form's views and button must be wired up again
		// for the login to go out.
		login = Robolectric.buildActivity(HoloLoginActivity.class).setup().recreate().get();

		logIn("alice", "secret");
		waitFor(() -> "登录成功".equals(lastToast()));
		assertEquals("alice", server.to("/login").get(0).params.get("username"));
	}

	@Test
	public void formErrorsAndErrorAnswersAreToasted() throws Exception {
		logIn("", "secret");
		assertEquals("用户名不能为空", lastToast());
		// A password of one space counts as empty, so blank input is refused too.
		logIn("alice", " ");
		assertEquals("密码不能为空", lastToast());
		register("", "bob", "pw");
		assertEquals("昵称不能为空", lastToast());
		register("bob", "", "pw");
		assertEquals("用户名不能为空", lastToast());
		register("bob", "bob", "");
		assertEquals("密码不能为空", lastToast());
		// No form error reaches the server.
		assertTrue(server.requests.isEmpty());

		// The two wrong-credential answers give the same toast, and a JSON error object a
		// different one.
		String[][] logins = { { "username_error", "用户名或密码错误" },
				{ "password_error", "用户名或密码错误" }, { "{\"error\":1}", "登陆错误" } };
		for (String[] answer : logins) {
			server.answer("/login", answer[0]);
			logIn("alice", "secret");
			waitFor(() -> answer[1].equals(lastToast()));
			// Resetting toasts between answers stops waitFor from matching the toast left by the
			// previous answer, which has the same text for the first two.
			ShadowToast.reset();
		}
		String[][] registers = { { "error", "注册失败" }, { "nickname_exist", "昵称已存在" },
				{ "username_exist", "用户名已存在" } };
		for (String[] answer : registers) {
			server.answer("/register", answer[0]);
			register("bob", "bob", "pw");
			waitFor(() -> answer[1].equals(lastToast()));
			ShadowToast.reset();
		}
		assertNull(SharedPrefsHelper.getUserName(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void savedUserLogsInStraightAway() throws Exception {
		TestSupport.saveUser();

		HoloLoginActivity again = Robolectric.buildActivity(HoloLoginActivity.class).setup().get();

		assertEquals("alice", ((EditText) again.findViewById(R.id.holo_login_edittext_username)).getText().toString());
		// the password kept in clear before is neither shown nor kept
		assertEquals("", ((EditText) again.findViewById(R.id.holo_login_edittext_password)).getText().toString());
		assertNull(again.getSharedPreferences("user", 0).getString("psw", null));
		assertEquals(MyClassActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
		assertTrue(((MyApp) again.getApplication()).uploadEnabled);
	}

	@Test
	public void secondBackPressWithinTwoSecondsExits() throws Exception {
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", lastToast());
		// 2100 ms passes the 2000 ms after which the first press is forgotten, and the reset
		// clears the old toast so the next one is new.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();

		// the first press is forgotten after 2 s: this press only warns again
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(login.isFinishing());

		// A second press within 2 s finishes the screen and kills the process.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void leavingTheAppPostsTheSession() throws Exception {
		MyApp app = (MyApp) login.getApplication();
		app.uploadEnabled = true;
		app.isForeground = false;
		server.answer("/feedback", "ok");
		TestSupport.saveUser();
		org.robolectric.android.controller.ActivityController<AboutActivity> about =
				Robolectric.buildActivity(AboutActivity.class).setup().pause();
		// the app's process is no longer in the foreground
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		// A cached importance makes the process look backgrounded, so stopping the last activity
		// posts the session.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		about.stop();
		waitFor(() -> server.to("/feedback").size() == 1);

		TestSupport.Request session = server.to("/feedback").get(0);
		assertEquals("8", session.params.get("type"));
		assertEquals("alice", session.params.get("username"));
		// The content is a JSON array holding exactly one pair of strings made only of digits,
		// dashes, colons and spaces.
		assertTrue(session.params.get("content").matches("\\[\\[\"[-0-9: ]+\",\"[-0-9: ]+\"\\]\\]"));
		assertFalse(app.isForeground);
	}
}
