/*
 * Handles messages on SettingActivity's handler: a message whose what is 1 carries a URL string in
 * obj, which is opened with a VIEW intent.
 */
package com.valsafen.jasper.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class ReviewHandlerCallback implements Handler.Callback {
    final SettingActivity activity;
    ReviewHandlerCallback(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            String url = (String) msg.obj;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            this.activity.startActivity(intent);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
