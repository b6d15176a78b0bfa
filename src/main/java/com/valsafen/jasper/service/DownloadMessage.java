/*
 * Carries one download event to DownloadHandler: task and notification ids, progress, plan,
 * course, and the notification used before one is stored.
 */
package com.valsafen.jasper.service;

import android.app.Notification;
import android.net.Uri;

import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;

public final class DownloadMessage {
    String taskId;
    int notificationId;
    CoursePlan item;
    int progress;
    Uri uri;
    Notification notification;
    Course course;
    final DownloadService service;

    public DownloadMessage(DownloadService service) {
        this.service = service;
    }
}
