/*
 * Decides whether a tapped course plan may play. With no network, only plans that have a saved
 * download for their roomId go on. The course must then have room credentials, be free, or the
 * plan must be a trial. Only then does PlayCourseActivity start, with the course, position and
 * plan as extras.
 */
package com.valsafen.jasper.open;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valsafen.jasper.playback.PlayCourseActivity;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.io.Serializable;

final class CourseItemClickListener implements AdapterView.OnItemClickListener {
	final CourseDetailActivity activity;

	CourseItemClickListener(CourseDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A connected Wi-Fi overrides a false networkAvailable flag, and the flag stays true on
		// the activity afterwards.
		if(!this.activity.networkAvailable && CourseDetailActivity.isWifiConnected(this.activity)){
			this.activity.networkAvailable = true;
		}
		if(this.activity.networkAvailable == false && SharedPrefsHelper.getDownload(this.activity, this.activity.course.getCoursePlans().get(position).getRoomId()) == null){
			Toast.makeText(this.activity, "无网络连接", Toast.LENGTH_SHORT).show();
		}else{			
			if(this.activity.course.hasRoomCredentials() || this.activity.course.isCharge() == false || this.activity.course.getCoursePlans().get(position).isTrial()){
				Intent i = new Intent(activity, PlayCourseActivity.class);
				i.putExtra("course", activity.course);
				i.putExtra("pos", position);
				// The position indexes coursePlans directly, so list rows must follow that list's
				// order.
				i.putExtra("courseplan", (Serializable)activity.course.getCoursePlans().get(position));
				activity.startActivity(i);
			}else{
				Toast.makeText(this.activity, "该课程是付费课程，请到多贝网付费后观看", Toast.LENGTH_SHORT).show();
			}			
		}	    
	}
}
