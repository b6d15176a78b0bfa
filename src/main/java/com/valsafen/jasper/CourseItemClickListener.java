/*
 * Opens CourseShortActivity for the tapped course, passing the course object as a Serializable
 * extra.
 */
package com.valsafen.jasper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valsafen.jasper.playback.CourseShortActivity;

import java.io.Serializable;

final class CourseItemClickListener implements AdapterView.OnItemClickListener {
	final MyClassActivity activity;

	CourseItemClickListener(MyClassActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// 列表位置减一对应课程下标
		if (position - 1 < MyClassActivity.courseList.size()) {
			// For example, with 5 courses, position 3 opens course 2, and position 6 (past the
			// last course) is ignored.
			Intent intent = new Intent(activity, CourseShortActivity.class);
			intent.putExtra("course", (Serializable) MyClassActivity.courseList
					.get(position - 1));
			activity.startActivity(intent);
		}
	}
}
