/*
 * Tests for DownloadService, each run against a fresh local TestSupport.Server that serves the
 * file to download. A test builds and starts the service with one lesson's intent, then polls on
 * the main looper with waitFor until the service records a result. The result is either download
 * flags in SharedPrefsHelper or a toast.
 */
package com.valsafen.jasper.service;

import static com.valsafen.jasper.TestSupport.lastToast;
import static com.valsafen.jasper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.valsafen.jasper.TestSupport;
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private TestSupport.Server server;
	/**
	 * The service is told to write here through the savePath extra; the first test reads its
	 * length afterwards.
	 */
	private final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "r1a.dat");

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private DownloadService start(String path) {
		Course course = TestSupport.course("Course 1", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.putExtra("url", server.base + path).putExtra("savePath", target.getPath())
				.putExtra("courseplan", course.getCoursePlans().get(0)).putExtra("course", course);
		// Seeds a room entry for r1a so that the failure test can see the service remove it.
		SharedPrefsHelper.saveRoomIdDownload(RuntimeEnvironment.getApplication(), "r1a", "1");
		// Runs onStartCommand with flags 0 and start id 1; the download itself finishes later,
		// which is why each test waits with waitFor.
		return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void aStartedServiceDownloadsTheFileFlagsItAndShowsItsProgress() throws Exception {
		// The server keys answers by URI path, so this path needs the leading slash that start's
		// relative path lacks; the body is 20000 zero bytes.
		server.answer("/files/r1a.dat", new byte[20000]);

		DownloadService service = start("files/r1a.dat");
		waitFor(() -> "1".equals(SharedPrefsHelper.getDownload(service, "c1")));

		assertEquals(20000, target.length());
		assertEquals("1", SharedPrefsHelper.getDownload(service, "r1a"));
		Notification notification = service.notifications.get("1");
		assertEquals("Lesson 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String progress = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// The pattern allows one or two digits, so it accepts 0 to 99 percent but not 100.
		assertTrue(progress, progress.matches("已下载[1-9]?[0-9]%"));
		// cancelled once the download reached 99 % or more
		assertNull(shadowOf(service.notificationManager).getNotification(1));
	}

	@Test
	public void aFailedDownloadIsToldAndItsRoomEntryCleared() throws Exception {
		// No answer is registered for this path, so the server replies 404.
		DownloadService service = start("files/missing.dat");
		// The leading space is part of the text the toast must show.
		waitFor(() -> " 暂不提供下载".equals(lastToast()));

		assertNull(SharedPrefsHelper.getRoomIdDownload(service, "r1a"));
		assertNull(SharedPrefsHelper.getDownload(service, "r1a"));
	}
}
