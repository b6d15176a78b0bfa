package com.valsafen.jasper.service;

import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.model.CoursePlan;

/**
 * One download per instance; the task id is drawn when run starts, not when the task is made.
 */
final class DownloadTask implements Runnable {
    final DownloadService service;
    private final String url;
    private final String savePath;
    private final CoursePlan item;
    private final Course course;

    DownloadTask(DownloadService service, String url, String savePath, CoursePlan item, Course course) {
        this.service = service;
        this.url = url;
        this.savePath = savePath;
        this.item = item;
        this.course = course;
    }

    @Override
    public final void run() {
        // Each run takes the next id from a counter on the service; the increment is atomic, so
        // tasks started concurrently get ids of their own.
        int taskId = service.taskCount.incrementAndGet();
        // Blocks this thread until the file is written or the download fails.
        service.startDownload(url, savePath, item, course, taskId);
    }
}
