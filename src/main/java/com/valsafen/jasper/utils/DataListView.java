/*
 * Wraps a ScrollOverListView and a footer, and acts as the list's ScrollOverListener to turn
 * scroll-over gestures into load-more and refresh callbacks on a DataListListener. Touch down
 * records the start Y, and touch up uses it to decide whether the release is consumed. Scrolling
 * past the bottom in bottom mode calls onLoadMore, and the static refreshPending flag triggers
 * onRefresh. notifyLoadDone and notifyRefreshDone report completion by posting messages to a
 * DataListHandler.
 */
package com.valsafen.jasper.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsafen.jasper.R;

public class DataListView extends LinearLayout implements ScrollOverListener {

	private RelativeLayout footerView;

	/**
	 * Receives message 5 from notifyLoadDone and message 3 from notifyRefreshDone; DataListHandler
	 * does the handling.
	 */
	private Handler handler = new DataListHandler(this);

	private float lastTouchY;

	private boolean intercepting;

	private boolean bottomMode;

	TextView footerText;

	private DataListListener pullDownListener;

	ScrollOverListView listView;

	boolean loading;

	public DataListView(Context context) {
		super(context);
		initView(context);
	}

	public DataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context context) {

		setOrientation(LinearLayout.VERTICAL);

		footerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);

		footerText = (TextView) footerView.findViewById(R.id.pulldown_footer_text);

		footerView.setEnabled(false);

		listView = new ScrollOverListView(context);

		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(Color.TRANSPARENT);

		addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// This default gives the callbacks a target before setOnPullDownListener is called.
		pullDownListener = new NoOpDataListener(this);
		listView.addFooterView(footerView);
	}

	public final void notifyLoadDone() {
		handler.sendEmptyMessage(5);
	}

	public final void setPullUpEnabled(boolean bottomMode) {

		if (bottomMode) {
			listView.setBottomPosition(1);
		} else {
			// Only the disabling branch resets the footer text.
			footerText.setText("上拉更多");
		}

		this.bottomMode = bottomMode;
	}

	@Override
	public final boolean onTouchDown(MotionEvent moveEvent) {

		intercepting = false;
		lastTouchY = moveEvent.getRawY();

		return false;
	}

	public final void notifyRefreshDone() {

		handler.sendEmptyMessage(3);
	}

	@Override
	public final boolean onTouchUp(MotionEvent moveEvent) {
		// Consumes the release if interception happened or the finger moved under 50 px
		// vertically. For example, 30 px of travel returns true and 80 px returns false.
		return intercepting || ((int) Math.abs(moveEvent.getRawY() - lastTouchY)) < 50;
	}

	@Override
	public final boolean canScrollUp() {

		if (bottomMode && !loading) {

			final int first  = listView.getFirstVisiblePosition();
			// Example: last visible 10 with one footer gives 9, so 10 rows show. With a count of
			// 21, there are 20 data rows, 10 < 20 holds, and a load starts.
			final int last = listView.getLastVisiblePosition() - listView.getFooterViewsCount();
			final boolean scrollable = last - first + 1 < listView.getCount() - listView.getFooterViewsCount();

			if (scrollable) {
				// Set before onLoadMore so further scroll-overs start no second load while this
				// flag stays true.
				loading = true;
				footerText.setText("加载上拉更多中...");
				pullDownListener.onLoadMore();
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean canScrollDown() {

		// refreshPending is static on ScrollOverListView and shared by all instances. Clearing it
		// first makes each pending refresh call onRefresh once.
		if (ScrollOverListView.refreshPending) {
			ScrollOverListView.refreshPending = false;
			pullDownListener.onRefresh();
		}

		return false;
	}

	public final void setReadyToRefresh() {
		listView.readyToRefresh = true;
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(DataListListener listener) {
		pullDownListener = listener;
	}

	public final void hideFooter() {
		footerView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
		// Also clears bottom mode, so canScrollUp stops starting loads.
		setPullUpEnabled(false);
	}

	public final void showFooter() {
		// The footer starts disabled in initView; this enables it and turns bottom mode on.
		footerView.setEnabled(true);
		footerView.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		setPullUpEnabled(true);
	}
}
