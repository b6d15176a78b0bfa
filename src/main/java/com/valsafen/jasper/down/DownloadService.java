package com.valsafen.jasper.down;

import android.content.Context;

/**
 * Holds the application's one DownloadManager.
 */
public final class DownloadService {

	private static DownloadManager downloadManager;

	/** The DownloadManager of context's application, made on first use. */
	public static DownloadManager getDownloadManager(Context context) {
		Context app = context.getApplicationContext();
		// A different application context gets a new manager, and the old manager's list is
		// dropped.
		if (downloadManager == null || downloadManager.context != app) {
			downloadManager = new DownloadManager(app);
		}
		return downloadManager;
	}
}
