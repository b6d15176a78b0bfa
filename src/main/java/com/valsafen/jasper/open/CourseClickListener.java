/*
 * Opens the course detail screen for a tapped row, passing the matching course as a Serializable
 * extra under the key "course".
 */
package com.valsafen.jasper.open;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

final class CourseClickListener implements AdapterView.OnItemClickListener {
    final OpenActivity activity;

    CourseClickListener(OpenActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent courseIntent = new Intent(activity, CourseDetailActivity.class);
        // Positions are offset by one, so position 1 maps to the first course.
        Serializable course = (Serializable) activity.courses.get(position - 1);
        courseIntent.putExtra("course", course);
        activity.startActivity(courseIntent);
    }
}
