/*
 * Reacts to a tap on a row's download icon. In state 0 it checks for mounted storage, a network
 * and the right to download, then marks the plan as state 3 and starts a DownloadTask. In state 3
 * it opens the delete dialog instead.
 */
package com.valsafen.jasper.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valsafen.jasper.R;
import com.valsafen.jasper.down.DownloadTask;
import com.valsafen.jasper.down.DownloadingInfo;
import com.valsafen.jasper.model.CoursePlan;

final class DownloadIconClickListener implements View.OnClickListener {
	private final int position;
	private final ImageView icon;
	final CourseListAdapter adapter;

	DownloadIconClickListener(CourseListAdapter courseListAdapter,
			int position, ImageView icon) {
		this.adapter = courseListAdapter;
		this.position = position;
		this.icon = icon;
	}

	@Override
	public final void onClick(View v) {

			
			// On each failed check the plan is left at, or set back to, state 0, so the next tap
			// tries again.
			if (((CoursePlan) this.adapter.items.get(this.position)).getDownloadState() == 0) {
				boolean isReady = false;
				String state = Environment.getExternalStorageState();
				// Downloads go to external storage, so a storage state other than mounted stops
				// here with a toast.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					isReady = true;
				} else {
					Toast.makeText(adapter.context, "未检测到SD卡...", Toast.LENGTH_SHORT)
							.show();
				}
				if (isReady) {

					 if(!CourseListAdapter.isNetworkAvailable(adapter.context)){
						 Toast.makeText(adapter.context, "无网络连接", Toast.LENGTH_SHORT).show();
						  ((CoursePlan)adapter.items.get(position)).setDownloadState(0);
					 }else if(adapter.course.hasRoomCredentials() == false && adapter.course.isCharge() == true 
							 && ((CoursePlan)adapter.course.getCoursePlans().get(position)).isTrial() ==false){//非法用户
							  Toast.makeText(adapter.context, "课程是付费课程，请到示例课堂付费后下载", Toast.LENGTH_SHORT).show();
							  ((CoursePlan)adapter.items.get(position)).setDownloadState(0);
					}else{
						// The DownloadingInfo is stored before the task starts, so getView finds
						// it and does not post a DownloadPollTask for this room.
						adapter.app.downloadingInfos.put(((CoursePlan) adapter.items.get(position)).getRoomId(), new DownloadingInfo(true, 0));
						icon.setEnabled(false);
						icon.setVisibility(View.VISIBLE);
						((CoursePlan) adapter.items.get(position)).setDownloadState(3);
						icon.setImageResource(R.drawable.courselist_ic_downloading);
						
						adapter.downloadTask = new DownloadTask(adapter.context,adapter.items,
								position,adapter.activity,adapter.downloadManager,adapter.app,adapter.course);
						adapter.downloadTask.execute(new String[0]);
					}
				}
			}
			else if (((CoursePlan) this.adapter.items.get(this.position))
					.getDownloadState() == 3) {
				// The adapter's callback handler is passed on so DeleteCourseRunnable can report
				// with message 4.
				adapter.showDeleteDialog(
									 ((CoursePlan)adapter.items.get(position)).getRoomId(), adapter.callbackHandler, position);
			}
		
	}
}
