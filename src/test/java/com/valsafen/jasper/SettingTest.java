/*
 * Checks the settings screens against TestSupport.Server: feedback sent from AdviceActivity, the
 * about page, logout, the review link, and the update check started by StartupActivity. setUp
 * saves the user before building SettingActivity, so the screen and every request carry alice and
 * key42. Answers for /feedback and /android/version/ are queued per test, and leaving /feedback
 * unanswered is how the failed send is produced.
 */
package com.valsafen.jasper;

import static com.valsafen.jasper.TestSupport.lastToast;
import static com.valsafen.jasper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valsafen.jasper.setting.AboutActivity;
import com.valsafen.jasper.setting.AdviceActivity;
import com.valsafen.jasper.setting.SettingActivity;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private TestSupport.Server server;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		TestSupport.saveUser();
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens AdviceActivity from the settings row, types the text and submits it through the menu
	 * item. It returns the advice screen so callers can check whether it closed.
	 */
	private AdviceActivity advice(String text) throws Exception {
		settings.findViewById(R.id.advice).performClick();
		AdviceActivity advice = TestSupport.next(settings);
		((EditText) advice.findViewById(R.id.holo_advice_tv)).setText(text);
		advice.onOptionsItemSelected(new RoboMenuItem(R.id.advice_submit));
		return advice;
	}

	@Test
	public void feedbackIsSentAndAboutShowsTheVersion() throws Exception {
		assertEquals("alice", ((TextView) settings.findViewById(R.id.username)).getText().toString());
		server.answer("/feedback", "ok");

		AdviceActivity advice = advice("很好 good");
		waitFor(() -> "反馈成功".equals(lastToast()));
		TestSupport.Request sent = server.to("/feedback").get(0);
		assertEquals("POST", sent.method);
		assertEquals("alice", sent.params.get("username"));
		assertEquals("key42", sent.params.get("key"));
		// The content arrives in its UTF-8 URL-encoded form, with the space written as +.
		assertEquals("%E5%BE%88%E5%A5%BD+good", sent.params.get("content"));
		assertEquals("1", sent.params.get("type"));
		assertTrue(advice.isFinishing());

		settings.findViewById(R.id.about).performClick();
		AboutActivity about = TestSupport.next(settings);
		// The about page shows version 1.1.1, the same number the update check treats as current.
		assertEquals("Version 1.1.1", ((TextView) about.findViewById(R.id.activity_holo_about_version)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.activity_holo_about_copyright)).getText().toString().startsWith("Copyright ® 2014"));
	}

	@Test
	public void logoutAsksThenClearsTheUserAndReturnsToLogin() throws Exception {
		// Both answers are queued because confirming logout sends a type 4 feedback and a version
		// request.
		server.answer("/feedback", "ok").answer("/android/version/", "{\"version\":\"1.1.1\"}");
		MyApp app = (MyApp) settings.getApplication();
		// uploadEnabled is set so that its reset by logout can be seen.
		app.uploadEnabled = true;

		settings.findViewById(R.id.logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要注销吗？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// pic2 cancels: the dialog closes and the user stays saved.
		dialog.findViewById(R.id.pic2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("alice", SharedPrefsHelper.getUserName(settings));

		settings.findViewById(R.id.logout).performClick();
		// pic1 confirms; the user data is cleared once both requests have gone out.
		ShadowDialog.getLatestDialog().findViewById(R.id.pic1).performClick();
		waitFor(() -> server.to("/feedback").size() == 1 && server.to("/android/version/").size() == 1);

		assertNull(SharedPrefsHelper.getUserName(settings));
		assertNull(SharedPrefsHelper.getUserKey(settings));
		assertNull(settings.getSharedPreferences("user", 0).getString("psw", null));
		assertFalse(app.uploadEnabled);
		assertTrue(settings.isFinishing());
		assertEquals(HoloLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		TestSupport.Request logout = server.to("/feedback").get(0);
		assertEquals("4", logout.params.get("type"));
		assertEquals("alice", logout.params.get("username"));
		assertEquals("key42", logout.params.get("key"));
	}

	@Test
	public void ratingOpensTheReviewLink() throws Exception {
		// The answer holds only reviewUrl, which is opened as an ACTION_VIEW intent after a GET
		// that carries the key.
		server.answer("/android/version/", "{\"reviewUrl\":\"http://store.example/jasper\"}");

		settings.findViewById(R.id.grade).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

		Intent review = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("http://store.example/jasper", review.getDataString());
		TestSupport.Request request = server.to("/android/version/").get(0);
		assertEquals("GET", request.method);
		assertEquals("key42", request.params.get("key"));
	}

	@Test
	public void updateCheckTellsOfTheLatestVersionOrPostsTheUpdate() throws Exception {
		// A version equal to the app's own 1.1.1 gives the up-to-date toast.
		server.answer("/android/version/", "{\"version\":\"1.1.1\"}");
		Robolectric.buildActivity(StartupActivity.class).setup();
		waitFor(() -> "当前是最新版本".equals(lastToast()));

		// A newer version posts notification 1, and tapping it views the updateUrl.
		server.answer("/android/version/", "{\"version\":\"1.2.0\",\"updateUrl\":\"http://store.example/jasper.apk\",\"changeLog\":\"new\"}");
		Robolectric.buildActivity(StartupActivity.class).setup();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(1) != null);
		Notification update = shadowOf(notifications).getNotification(1);
		Intent opens = shadowOf(update.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("http://store.example/jasper.apk", opens.getDataString());
	}

	@Test
	public void emptyOrFailedFeedbackAndAMissingReviewLinkAreToasted() throws Exception {
		// A blank text is refused before any request, and the screen stays open.
		AdviceActivity empty = advice(" ");
		assertEquals("反馈内容不能为空", lastToast());
		assertFalse(empty.isFinishing());

		// /feedback has no answer here, so the send fails and the screen stays open.
		AdviceActivity failed = advice("bad");
		waitFor(() -> "反馈失败".equals(lastToast()));
		assertFalse(failed.isFinishing());

		TestSupport.goOffline();
		advice("bad");
		assertEquals("无网络连接", lastToast());
		// Only the failed send reached the server; the blank one and the offline one sent nothing.
		assertEquals(1, server.to("/feedback").size());

		// A version answer without reviewUrl gives the toast and starts nothing.
		server.answer("/android/version/", "{\"version\":\"1.1.1\"}");
		settings.findViewById(R.id.grade).performClick();
		waitFor(() -> "服务器开小差了...".equals(lastToast()));
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
