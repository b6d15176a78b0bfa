/*
 * Handles the list screen's messages: what 2 stores the course's download flag "1", what 4
 * refreshes the shared list adapter, and other codes are ignored.
 */
package com.valsafen.jasper.playback;

import android.os.Handler;
import android.os.Message;

import com.valsafen.jasper.utils.SharedPrefsHelper;

final class CourseShortHandler extends Handler {
    final CourseShortActivity activity;
    
    CourseShortHandler(CourseShortActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
	if (msg.what == 2) {
	    SharedPrefsHelper.saveDownload(activity, activity.course.getId(), "1");
	}
	if (msg.what == 4) {
	    CourseShortActivity.refreshAdapter();
	}
    }
}
