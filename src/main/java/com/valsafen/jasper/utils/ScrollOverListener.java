/*
 * Hooks a scroll-over list calls for touch down and up, and to ask whether it can scroll up or
 * down.
 */
package com.valsafen.jasper.utils;

import android.view.MotionEvent;

public interface ScrollOverListener {
	
	public boolean onTouchDown(MotionEvent ev);
	
	public boolean onTouchUp(MotionEvent ev);
	
	public boolean canScrollUp();
	
	public boolean canScrollDown();
}
