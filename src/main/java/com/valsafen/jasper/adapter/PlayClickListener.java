/*
 * Opens PlayCourseActivity for the tapped lesson. It refuses with a toast when there is no network
 * and no stored download for the plan, or when a charged course without room credentials is asked
 * for a non-trial plan.
 */
package com.valsafen.jasper.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valsafen.jasper.playback.PlayCourseActivity;
import com.valsafen.jasper.model.CoursePlan;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.Serializable;

final class PlayClickListener implements View.OnClickListener {
	private final int position;
	final CourseListAdapter adapter;

	PlayClickListener(CourseListAdapter courseListAdapter, int position) {
		this.adapter = courseListAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		 // Offline play is allowed only when SharedPrefsHelper has a stored download for the
		 // plan's room.
		 if(!CourseListAdapter.isNetworkAvailable(adapter.context) 
				 && SharedPrefsHelper.getDownload(adapter.context,((CoursePlan)adapter.course.getCoursePlans().get(position))
						 .getRoomId())==null){
				 Toast.makeText(adapter.context, "无网络连接", Toast.LENGTH_SHORT).show();
			 }else if(adapter.course.hasRoomCredentials() == false && adapter.course.isCharge() == true 
						 && ((CoursePlan)adapter.course.getCoursePlans().get(position)).isTrial() ==false){//非法用户
						  Toast.makeText(adapter.context, "该课程是付费课程，请到示例课堂付费后观看", Toast.LENGTH_SHORT).show();
			 }else{
		Intent intent = new Intent(adapter.context, PlayCourseActivity.class);
		// CLEAR_TOP ends activities above an existing PlayCourseActivity in the task rather than
		// stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The whole course, the position and the plan are passed as extras, so the course and the
		// plan must be serializable for the intent.
		intent.putExtra("course", adapter.course);
		intent.putExtra("pos", position);
		intent.putExtra("courseplan", (Serializable)adapter.course.getCoursePlans().get(position));
		adapter.context.startActivity(intent);}
	}
}
