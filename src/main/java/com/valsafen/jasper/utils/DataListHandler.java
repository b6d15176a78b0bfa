/*
 * Handles messages for a DataListView on this handler's thread. Code 3 tells its inner list that
 * loading is done, code 5 ends the loading state, and any other code is ignored.
 */
package com.valsafen.jasper.utils;

import android.os.Handler;
import android.os.Message;

final class DataListHandler extends Handler {
	
	final DataListView listView;
	
	DataListHandler(DataListView listView) {
		this.listView = listView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			listView.listView.notifyLoadDone();
			break;
		case 5:
			// Clears the loading flag and puts the footer back to its pull-up-for-more prompt, so
			// another load can start.
			listView.loading = false;
			listView.footerText.setText("上拉更多");
			break;
		}
	}
}
