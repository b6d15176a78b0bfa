/*
 * Holds the description and download URL of an available update.
 */
package com.valsafen.jasper.utils;

public final class UpdateInfo {
		final UpdateChecker checker;

		public UpdateInfo(UpdateChecker updateChecker) {
			this.checker = updateChecker;
		}
		public String description;
		public String url;
	}
