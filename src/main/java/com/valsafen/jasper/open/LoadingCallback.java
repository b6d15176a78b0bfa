/*
 * Handles the reply to a pull-up request for more courses. A success appends the body to the
 * activity's courses, and a failure hides the list and shows the empty layout. Both paths hide the
 * progress bar.
 */
package com.valsafen.jasper.open;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

final class LoadingCallback extends RequestCallBack<String> {
    final OpenActivity activity;

    LoadingCallback(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ResponseInfo<String> response) {
        // The pull-up load is marked done first, on success and on failure alike, so the next
        // pull-up loads again.
        activity.pullListView.notifyLoadDone();
        String result = response.result;
        activity.progressBar.setVisibility(View.GONE);
        // The body is appended as it stands; it is not checked for "error".
        activity.appendCourses(result);
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        activity.pullListView.notifyLoadDone();
        activity.progressBar.setVisibility(View.GONE);
        // A failed page hides the whole list, including courses that were already loaded.
        activity.listView.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }
}
