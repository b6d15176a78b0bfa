/*
 * Accepts regular files except those whose whole name is 32 lowercase hex digits; directories are
 * never accepted.
 */
package com.valsafen.jasper;

import java.io.File;
import java.io.FileFilter;

final class CacheFileFilter implements FileFilter {
	final CourseDataUpdateTask owner;
	
	CacheFileFilter(CourseDataUpdateTask owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File pathname) {
		return pathname.isFile() && !pathname.getName().matches("[0-9a-f]{32}");
	}
}
