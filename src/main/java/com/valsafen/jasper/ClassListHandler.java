/*
 * Main-thread handler that applies parsed course lists to MyClassActivity: what 1 replaces the
 * list with a first page, and what 2 appends a further page. Paging depends on pageSize. A page
 * with exactly pageSize items keeps the footer so another load can be tried, while a shorter page
 * hides it. page holds the number of the next page to request.
 */
package com.valsafen.jasper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import com.valsafen.jasper.adapter.ClassListAdapter;

final class ClassListHandler extends Handler {
	final MyClassActivity activity;

	ClassListHandler(MyClassActivity myClassActivity) {
		this.activity = myClassActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) { // course list
			// The list is kept in a static field, which CourseItemClickListener and later appends
			// also read.
			MyClassActivity.courseList = (List) message.obj;
			if (MyClassActivity.courseList.size() > 0) {
				activity.emptyImage.setVisibility(View.GONE);

				activity.courseAdapter = new ClassListAdapter(activity,
						(List) message.obj);
				activity.listView.setAdapter(activity.courseAdapter);
				activity.pullListView.setPullUpEnabled(true);
				activity.pullListView.setReadyToRefresh();
				// Page 1 has just been shown, so the next load-more asks for page 2.
				activity.page = 2;

				// 返回数量等于每页数量时可能还有下一页
				if(MyClassActivity.courseList.size()==activity.pageSize){
					activity.pullListView.showFooter();
				}else{
					activity.pullListView.hideFooter();
				}
			} else{
				activity.courseAdapter = new ClassListAdapter(activity,
						(List) message.obj);
				activity.listView.setAdapter(activity.courseAdapter);
				activity.pullListView.hideFooter();
				activity.emptyImage.setVisibility(View.VISIBLE);
			}
		}

		if (message.what == 2) { // more courses
			List list=(List) message.obj;
			activity.pullListView.notifyLoadDone();
			if (list.size() > 0) {
				// For example, with pageSize 10, a full page of 10 moves page from 2 to 3, while a
				// page of 4 leaves page unchanged and hides the footer because no further page is
				// expected.
				if(list.size()==activity.pageSize){
					activity.page++;
				}else{
					activity.pullListView.hideFooter();
				}
				
				MyClassActivity.courseList.addAll((List) message.obj);
				activity.courseAdapter.notifyDataSetChanged();
				activity.pullListView.setReadyToRefresh();
			} else {
				Toast.makeText(activity, "全部课程加载完毕", Toast.LENGTH_SHORT).show();
				activity.pullListView.hideFooter();
			}
		}
	}
}
