/*
 * Nulls the adapter's dialog field whenever the delete dialog closes, including by back or an
 * outside touch. After a button has already cleared the field, this finds null and does nothing.
 */
package com.valsafen.jasper.adapter;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final CourseListAdapter adapter;

	DialogDismissListener(CourseListAdapter courseListAdapter) {
		this.adapter = courseListAdapter;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (adapter.dialog != null) {
			adapter.dialog.dismiss();
			adapter.dialog = null;
		}
	}
}
