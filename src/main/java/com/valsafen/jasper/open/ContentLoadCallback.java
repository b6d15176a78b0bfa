/*
 * Handles the reply to a course list request. A success body other than the literal "error" goes
 * to the activity's search result handling. A failure swaps the list for the empty layout. The
 * progress bar is hidden in both cases.
 */
package com.valsafen.jasper.open;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

final class ContentLoadCallback extends RequestCallBack<String> {
    final OpenActivity activity;

    ContentLoadCallback(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ResponseInfo<String> response) {
        String result = response.result;
        // A body of exactly "error" leaves the list as it was.
        if (!"error".equals(result)) {
            activity.applySearchResults(result);
        }
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        activity.emptyLayout.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
