/*
 * Keeps the page indicator in step with the pager: a zero-based position of 2 with 10 slides shows
 * 3/10. Scroll events are ignored.
 */
package com.valsafen.jasper.playback;

import android.support.v4.view.ViewPager;

final class PlayCoursePageChangeListener implements ViewPager.OnPageChangeListener {
	final PlayCourseActivity activity;

	PlayCoursePageChangeListener(PlayCourseActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.pageIndicator.setText("" + (position + 1) + "/"
				+ activity.slidePaths.size());
	}
}
