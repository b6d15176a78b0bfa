/*
 * Applies parsed search results to OpenActivity's views on the handler's thread. what=1 replaces
 * the list with a new CourseAdapter, switching between the list and the empty layout. what=2
 * appends to the existing courses and refreshes the adapter, and any other code is ignored.
 */
package com.valsafen.jasper.open;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.valsafen.jasper.adapter.CourseAdapter;

import java.util.List;

final class OpenResultHandler extends Handler {
    final OpenActivity activity;

    OpenResultHandler(OpenActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 1)
        {
            activity.courses = (List)msg.obj;
            // An empty first page still installs an adapter, then hides the footer and the list
            // and shows the empty layout.
            if (activity.courses.size() <= 0)
            {
                activity.courseAdapter = new CourseAdapter(activity, (List)msg.obj, activity.bitmapUtils, activity.config);
                activity.listView.setAdapter(activity.courseAdapter);
                activity.pullListView.hideFooter();
                activity.listView.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.VISIBLE);
            } else
            {
                activity.listView.setVisibility(View.VISIBLE);
                activity.emptyLayout.setVisibility(View.GONE);
                activity.courseAdapter = new CourseAdapter(activity, (List)msg.obj, activity.bitmapUtils, activity.config);
                activity.listView.setAdapter(activity.courseAdapter);
                activity.pullListView.setPullUpEnabled(true);
                activity.pullListView.setReadyToRefresh();
                // Page 1 has just been shown, so the next load-more asks for page 2.
                activity.page = 2;
                // With pageSize 9, a first page of 9 keeps the footer for more, while 5 hides it
                // because the page was short.
                if (activity.courses.size() == activity.pageSize)
                    activity.pullListView.showFooter();
                else
                    activity.pullListView.hideFooter();
            }
        }
        if (msg.what == 2)
        {
            List objs = (List)msg.obj;
            if (objs.size() > 0)
            {
                // A full page moves page forward, e.g. from 2 to 3 after 9 appended courses. A
                // short page hides the footer and leaves page as it is.
                if (objs.size() == activity.pageSize)
                    activity.page++;
                else
                    activity.pullListView.hideFooter();
                activity.courses.addAll(objs);
                activity.courseAdapter.notifyDataSetChanged();
                activity.pullListView.setReadyToRefresh();
            } else
            {
                // An empty page only shows a toast and hides the footer, leaving page and the list
                // unchanged.
                Toast.makeText(activity, "\u65E0\u6570\u636E\u4E86", Toast.LENGTH_SHORT).show();
                activity.pullListView.hideFooter();
            }
        }
    }
}
