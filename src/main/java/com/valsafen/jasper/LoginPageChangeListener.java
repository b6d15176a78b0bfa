/*
 * Keeps the action bar's selected navigation tab in step with the ViewPager when the user swipes,
 * using the page position as the tab index.
 */
package com.valsafen.jasper;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

final class LoginPageChangeListener extends
		ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;
	final HoloLoginActivity activity;

	LoginPageChangeListener(HoloLoginActivity activity,
			ActionBar bar) {
		super();
		this.activity = activity;
		this.actionBar = bar;
	}

	@Override
	public final void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}
}
