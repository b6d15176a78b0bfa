/*
 * Checks the start-up chain: the launcher activity leads through the welcome screen to the login
 * screen, whose action bar has the two tabs 登录 and 注册 with the pager on the first page.
 */
package com.valsafen.jasper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.ActionBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherActivityLeadsThroughWelcomeToLoginWithItsTwoTabs() throws Exception {
		List<Activity> screens = TestSupport.launch();

		assertEquals(StartupActivity.class, screens.get(0).getClass());
		assertEquals(WelActivity.class, screens.get(1).getClass());
		HoloLoginActivity login = (HoloLoginActivity) screens.get(2);
		// A fourth screen would mean the login screen went on to another activity.
		assertEquals(3, screens.size());
		ActionBar bar = login.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("登录", bar.getTabAt(0).getText());
		assertEquals("注册", bar.getTabAt(1).getText());
		assertEquals(0, login.pager.getCurrentItem());
	}
}
