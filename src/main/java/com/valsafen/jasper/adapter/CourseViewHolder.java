/*
 * Caches one row's title and image views for CourseAdapter.
 */
package com.valsafen.jasper.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CourseViewHolder {
	TextView title;
	ImageView img;
}
