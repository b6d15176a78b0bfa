/*
 * Runnable that, when run, clears the owning BackPressHelper's exitFlag.
 */
package com.valsafen.jasper.utils;

final class FlagResetTask implements Runnable {
	
	final BackPressHelper owner;
	
	FlagResetTask(BackPressHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.exitFlag = false;
	}
}
