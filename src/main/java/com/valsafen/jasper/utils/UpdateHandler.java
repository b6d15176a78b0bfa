/*
 * Turns messages from UpdateChecker into user feedback on this handler's thread. message.arg1
 * picks the outcome, and message.obj carries an UpdateInfo when a newer version exists. Outcome 0
 * posts a notification that opens the update URL, 1 and 2 show toasts, and any other value does
 * nothing.
 */
package com.valsafen.jasper.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valsafen.jasper.R;

final class UpdateHandler extends Handler{
		final UpdateChecker checker;
	UpdateHandler(UpdateChecker updateChecker) {
			super();
			this.checker = updateChecker;
		}

		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.arg1) {
			case 0:
				UpdateInfo updateInfo = (UpdateInfo) message.obj;
				checker.notificationManager = (NotificationManager) checker.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.icon = R.drawable.ic_launcher;
				notification.tickerText = "\u6d88\u606f\u63d0\u793a";
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Uri updateUri = Uri.parse(updateInfo.url);
				Intent updateViewIntent = new Intent(Intent.ACTION_VIEW,
						updateUri);
				// Tapping the notification fires an ACTION_VIEW intent on updateInfo.url, so the
				// system picks an app to open that link.
				PendingIntent pendingIntent = PendingIntent.getActivity(checker.context,
						0, updateViewIntent, 0);
				notification.setLatestEventInfo(checker.context, "\u66f4\u65b0\u63d0\u793a", "\u4e91\u5e06\u53d1\u73b0\u65b0\u7248\u672c\u70b9\u51fb\u8fdb\u884c\u66f4\u65b0",
						pendingIntent);
				// The id is always 1, so a later update notice replaces this one instead of
				// stacking.
				checker.notificationManager.notify(1, notification);
				break;
			case 1:
				Toast.makeText(checker.context, "\u5f53\u524d\u662f\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(checker.context, checker.updateFailMsg, Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
		
	}
