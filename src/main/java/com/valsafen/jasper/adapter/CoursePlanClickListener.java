/*
 * When a plan row is clicked, makes that row the selected one and redraws the list so the
 * highlight moves. It then sends the handler a message with what set to 5 and obj set to the boxed
 * index.
 */
package com.valsafen.jasper.adapter;

import android.os.Message;
import android.view.View;

final class CoursePlanClickListener implements android.view.View.OnClickListener {
	final CoursePlanAdapter adapter;
	private final int position;

	CoursePlanClickListener(CoursePlanAdapter coursePlanAdapter, int position) {
		adapter = coursePlanAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selected = position;
		adapter.notifyDataSetChanged();
		// report the selected index to the owner's handler
		Message msg = new Message();
		msg.what = 5;
		msg.obj = adapter.selected;
		adapter.handler.sendMessage(msg);
	}
}
