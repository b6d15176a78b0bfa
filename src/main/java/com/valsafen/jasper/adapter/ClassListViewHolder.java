/*
 * Caches one row's title, size and marker views for ClassListAdapter.
 */
package com.valsafen.jasper.adapter;

import android.view.View;
import android.widget.TextView;

final class ClassListViewHolder {
	TextView title;
	TextView size;
	View dev;
}
