package com.valsafen.jasper.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that reports touches and pulls past its ends to a ScrollOverListener. It carries one
 * empty header row, so list position 1 is the first item.
 */
public class ScrollOverListView extends ListView {

	/** Set by a pull down past the top while readyToRefresh; the listener clears it to refresh. */
	static boolean refreshPending = false;

	/** Set once the list holds loaded data; one pull down uses it up. */
	boolean readyToRefresh = false;

	/** Rows at the end that are not items, such as the footer. */
	private int bottomPosition = 0;

	/**
	 * Updated on every event, ACTION_DOWN included, so a move's deltaY is measured from the
	 * previous event of the same gesture.
	 */
	private float lastY;

	private ScrollOverListener listener = new NoOpScrollOverListener(this);

	public ScrollOverListView(Context context) {
		super(context);
		// Not selectable; it holds position 0, so getFirstVisiblePosition() == 0 below means the
		// header is on screen.
		addHeaderView(new View(context), null, false);
	}

	public void setOnScrollOverListener(ScrollOverListener listener) {
		this.listener = listener;
	}

	public void setBottomPosition(int bottomPosition) {
		// Example: count 10 and bottomPosition 1 count as the end once row 8 shows, even with the
		// footer off screen.
		this.bottomPosition = bottomPosition;
	}

	/** The refresh a pull started is under way or over. */
	public void notifyLoadDone() {
		refreshPending = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw screen Y, so the measure does not move with the list's own scrolling.
		float y = ev.getRawY();
		float deltaY = y - lastY;
		lastY = y;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener.onTouchDown(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int children = getChildCount();
			// With no rows laid out, getChildAt below would return null.
			if (children == 0) {
				break;
			}
			// pulled down while the first row shows whole
			if (deltaY > 0 && getFirstVisiblePosition() == 0
					&& getChildAt(0).getTop() >= getListPaddingTop()) {
				// The flag is used up even when the listener does not consume the move.
				if (readyToRefresh) {
					readyToRefresh = false;
					refreshPending = true;
				}
				if (listener.canScrollDown()) {
					return true;
				}
			}
			// pulled up while the last item shows whole
			if (deltaY < 0 && getFirstVisiblePosition() + children >= getCount() - bottomPosition
					&& getChildAt(children - 1).getBottom() <= getHeight() - getListPaddingBottom()) {
				if (listener.canScrollUp()) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// a consumed release ends the gesture; the list still takes it, so a tap clicks its row
			boolean consumed = listener.onTouchUp(ev);
			return super.onTouchEvent(ev) || consumed;
		}
		return super.onTouchEvent(ev);
	}
}
