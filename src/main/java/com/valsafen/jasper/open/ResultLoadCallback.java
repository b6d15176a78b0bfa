/*
 * Applies a search reply to the activity's list, passing any body through, including "error". A
 * failure hides the list and shows the empty layout. The progress bar is left as it is on both
 * paths.
 */
package com.valsafen.jasper.open;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

final class ResultLoadCallback extends RequestCallBack<String> {
    final OpenActivity activity;

    ResultLoadCallback(OpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ResponseInfo<String> response) {
        String result = response.result;
        activity.applySearchResults(result);
    }

    @Override
    public final void onFailure(HttpException error, String msg) {
        activity.listView.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.VISIBLE);
    }
}
