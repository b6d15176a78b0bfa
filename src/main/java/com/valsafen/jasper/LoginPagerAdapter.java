package com.valsafen.jasper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

public final class LoginPagerAdapter extends FragmentPagerAdapter {
	final HoloLoginActivity activity;

	public LoginPagerAdapter(HoloLoginActivity pHoloLoginActivity,
			FragmentManager fm) {
		super(fm);
		this.activity = pHoloLoginActivity;
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Fragment getItem(int i) {
		return new LoginSectionFragment(activity, i + 1);
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		Locale locale = Locale.getDefault();
		String s;
		switch (i) {
		case 0:
			s = activity.getString(R.string.title_section1).toUpperCase(locale);
			break;

		case 1:
			s = activity.getString(R.string.title_section2).toUpperCase(locale);
			break;

		default:
			s = null;
			break;
		}
		return s;
	}
}
