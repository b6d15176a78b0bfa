/*
 * Handles the add button on the course detail screen by POSTing the stored user name, key and the
 * shown course's id to the schedule-add URL, with AddCourseCallback receiving the reply.
 */
package com.valsafen.jasper.open;

import android.view.View;

import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

final class AddCourseClickListener implements View.OnClickListener {
    final CourseDetailActivity activity;

    AddCourseClickListener(CourseDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View v) {
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("username", SharedPrefsHelper.getUserName(activity));
        ajaxparams.put("key", SharedPrefsHelper.getUserKey(activity));
        ajaxparams.put("uniqueCourseId", activity.course.getId());
        // Each tap builds its own FinalHttp and sends its own POST, and nothing here stops
        // repeated taps from sending repeated requests.
        FinalHttp finalhttp = new FinalHttp();
        finalhttp.post(AppConfig.scheduleAddUrl, ajaxparams, new AddCourseCallback(this));
    }
}
