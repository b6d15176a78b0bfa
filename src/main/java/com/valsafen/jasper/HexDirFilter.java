/*
 * Accepts only directories whose whole name is one or more lowercase hex digits, so "0a3f" passes
 * but "0A3F" does not.
 */
package com.valsafen.jasper;

import java.io.File;
import java.io.FileFilter;

final class HexDirFilter implements FileFilter {
	final CourseDataUpdateTask task;

	HexDirFilter(CourseDataUpdateTask task) {
		this.task = task;
	}

	@Override
	public final boolean accept(File file) {
		return file.isDirectory() == true
				&& file.getName().matches("[0-9a-f]+");
	}
}
