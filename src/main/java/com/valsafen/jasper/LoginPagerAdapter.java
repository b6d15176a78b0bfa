/*
 * Supplies the two pages of the login screen. getItem passes position + 1 as the section number,
 * so position 0 builds the login section and position 1 the register section.
 */
package com.valsafen.jasper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

public final class LoginPagerAdapter extends FragmentPagerAdapter {
	final HoloLoginActivity activity;

	public LoginPagerAdapter(HoloLoginActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Fragment getItem(int position) {
		return new LoginSectionFragment(activity, position + 1);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		Locale locale = Locale.getDefault();
		String title;
		// Titles come from string resources, upper-cased in the default locale; any other position
		// gets a null title.
		switch (position) {
		case 0:
			title = activity.getString(R.string.title_section1).toUpperCase(locale);
			break;

		case 1:
			title = activity.getString(R.string.title_section2).toUpperCase(locale);
			break;

		default:
			title = null;
			break;
		}
		return title;
	}
}
