/*
 * ScrollOverListener that takes no action. Both touch hooks return false, and both scroll checks
 * report that the list cannot scroll in either direction.
 */
package com.valsafen.jasper.utils;

import android.view.MotionEvent;

final class NoOpScrollOverListener implements ScrollOverListener {
	
	final ScrollOverListView listView;
	
	NoOpScrollOverListener(ScrollOverListView listView) {
		this.listView = listView;
	}
	
	@Override
	public final boolean onTouchDown(MotionEvent ev) {
		return false;
	}

	@Override
	public final boolean onTouchUp(MotionEvent ev) {
		return false;
	}

	@Override
	public final boolean canScrollUp() {
		return false;
	}

	@Override
	public final boolean canScrollDown() {
		return false;
	}
}
