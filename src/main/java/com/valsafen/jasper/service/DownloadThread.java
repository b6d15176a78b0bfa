package com.valsafen.jasper.service;

/**
 * Runs the given task and keeps a reference to the service.
 */
final class DownloadThread extends Thread {
    final DownloadService service;

    DownloadThread(DownloadService service, Runnable task) {
		super(task);
		this.service = service;
	}
}
