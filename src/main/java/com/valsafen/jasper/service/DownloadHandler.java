/*
 * Turns DownloadMessage objects sent to it into notification and stored state updates on the
 * thread that owns its looper. What 1 reports progress: the notification kept in the service's map
 * under the task id is updated, and on a task's first message the one carried in the message is
 * used and then stored. What 2 marks both the plan's room id and the course id as downloaded and
 * refreshes the course list. What -1 reports that the download is not offered.
 */
package com.valsafen.jasper.service;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valsafen.jasper.playback.CourseShortActivity;
import com.valsafen.jasper.utils.SharedPrefsHelper;

final class DownloadHandler extends Handler {
    final DownloadService service;

    DownloadHandler(DownloadService service) {
		this.service = service;
	}

	@Override
    public final void handleMessage(Message msg) {
        // Every message's obj must be a DownloadMessage, since the cast runs before any other
        // check.
        DownloadMessage messageWrapper = (DownloadMessage) msg.obj;
        // On an interrupted thread all updates are skipped and the message goes only to the base
        // handler.
        if (Thread.currentThread().isInterrupted()) {
            super.handleMessage(msg);
            return;
        }
        switch (msg.what) {
            case 1: {
                // A progress of 99 or more cancels the notification instead of updating it, and
                // the map entry is kept.
                if (messageWrapper.progress >= 99) {
                    service.notificationManager.cancel(messageWrapper.notificationId);
                    break;
                } else if (service.notifications.containsKey(messageWrapper.taskId)) {
                    Notification notification = service.notifications.get(messageWrapper.taskId);
                    notification = service.updateNotification(notification, messageWrapper.progress, messageWrapper.notificationId, messageWrapper.item);
                    // The notification that updateNotification returns replaces the stored one, so
                    // later progress builds on it.
                    service.notifications.put(messageWrapper.taskId, notification);
                    break;
                } else {
                    Notification notification = messageWrapper.notification;
                    notification = service.updateNotification(notification, messageWrapper.progress, messageWrapper.notificationId, messageWrapper.item);
                    service.notifications.put(messageWrapper.taskId, notification);
                }
            }
            break;
            case 2:
                // Both keys are saved with the value "1".
                SharedPrefsHelper.saveDownload(service, messageWrapper.item.getRoomId(), "1");
                SharedPrefsHelper.saveDownload(service, messageWrapper.course.getId(), "1");
                CourseShortActivity.refreshAdapter();
                break;
            case -1:
                // What -1 shows a fixed toast and clears the room download entry for the plan; the
                // message's "error" string is not shown.
                Toast.makeText(service.getApplication()," 暂不提供下载", Toast.LENGTH_LONG).show();
                SharedPrefsHelper.saveRoomIdDownload(service.getApplication(),messageWrapper.item.getRoomId(),null);
                CourseShortActivity.refreshAdapter();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
