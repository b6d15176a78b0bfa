/*
 * Handles the delete dialog's "no" button by dismissing the dialog and nulling the adapter's field
 * so a later tap can open a new dialog.
 */
package com.valsafen.jasper.adapter;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
	final CourseListAdapter adapter;

	DialogCancelListener(CourseListAdapter courseListAdapter) {
		this.adapter = courseListAdapter;
	}

	@Override
	public final void onClick(View v) {

		if (adapter.dialog != null) {
			adapter.dialog.dismiss();
			adapter.dialog = null;
		}

	}

}
