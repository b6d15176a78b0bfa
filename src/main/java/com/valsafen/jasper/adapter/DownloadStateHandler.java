/*
 * Handles message 1, posted by DownloadPollTask for a row whose download was recorded but has no
 * in-memory DownloadingInfo. It repeats the icon click's checks for storage, network and paid
 * access, then starts a new DownloadTask for that row. Every message, including 1, is also passed
 * to Handler's own handleMessage.
 */
package com.valsafen.jasper.adapter;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valsafen.jasper.R;
import com.valsafen.jasper.down.DownloadTask;
import com.valsafen.jasper.down.DownloadingInfo;
import com.valsafen.jasper.model.CoursePlan;

// 下载监听，下载状态更新
final class DownloadStateHandler extends Handler {

	final CourseListAdapter adapter;

	DownloadStateHandler(CourseListAdapter courseListAdapter) {
		this.adapter = courseListAdapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		// arg1 carries the row position and obj the row's icon, as set by DownloadPollTask.
		if (msg.what == 1) {
			final int position = msg.arg1;
			final ImageView sel = (ImageView) msg.obj;

			boolean isReady = false;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				isReady = true;
			} else {
				Toast.makeText(adapter.context, "未检测到SD卡...", Toast.LENGTH_SHORT)
						.show();
			}
			if (isReady) {
				
				 // When the network is missing, the plan goes back to state 0.
				 if(!CourseListAdapter.isNetworkAvailable(adapter.context)){
					 Toast.makeText(adapter.context, "无网络连接", Toast.LENGTH_SHORT).show();
					  ((CoursePlan)adapter.items.get(position)).setDownloadState(0);
				 }else if(adapter.course.hasRoomCredentials() == false && adapter.course.isCharge() == true 
						 && ((CoursePlan)adapter.course.getCoursePlans().get(position)).isTrial() ==false){//非法用户
						  Toast.makeText(adapter.context, "课程是付费课程，请到示例课堂付费后下载", Toast.LENGTH_SHORT).show();
						  ((CoursePlan)adapter.items.get(position)).setDownloadState(0);
				}else{
					// Putting the DownloadingInfo first keeps later getView calls from scheduling
					// another poll for this room.
					adapter.app.downloadingInfos.put(((CoursePlan) adapter.items.get(position)).getRoomId(), new DownloadingInfo(true, 0));
					sel.setEnabled(false);
					sel.setVisibility(View.VISIBLE);
					((CoursePlan) adapter.items.get(position)).setDownloadState(3);
					sel.setImageResource(R.drawable.courselist_ic_downloading);
					
					adapter.downloadTask = new DownloadTask(adapter.context,adapter.items,
							position,adapter.activity,adapter.downloadManager,adapter.app,adapter.course);
					adapter.downloadTask.execute(new String[0]);
				}
			}

		}
		super.handleMessage(msg);
	}
}
