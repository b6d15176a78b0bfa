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
			MyClassActivity.courseList = (List) message.obj;
			if (MyClassActivity.courseList.size() > 0) {
				activity.emptyView.setVisibility(View.GONE);

				activity.adapter = new ClassListAdapter(activity,
						(List) message.obj);
				activity.listView.setAdapter(activity.adapter);
				activity.refreshListView.setLoadMoreEnabled(true);
				activity.refreshListView.updateRefreshTime();
				activity.pageIndex = 2;

				// 返回数量等于每页数量时可能还有下一页
				if(MyClassActivity.courseList.size()==activity.pageSize){
					activity.refreshListView.showFooter();
				}else{
					activity.refreshListView.hideFooter();
				}
			} else{
				activity.adapter = new ClassListAdapter(activity,
						(List) message.obj);
				activity.listView.setAdapter(activity.adapter);
				activity.refreshListView.hideFooter();
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}

		if (message.what == 2) { // more courses
			List list=(List) message.obj;
			activity.refreshListView.stopLoadMore();
			if (list.size() > 0) {
				if(list.size()==activity.pageSize){
					activity.pageIndex++;
				}else{
					activity.refreshListView.hideFooter();
				}
				
				MyClassActivity.courseList.addAll((List) message.obj);
				activity.adapter.notifyDataSetChanged();
				activity.refreshListView.updateRefreshTime();
			} else {
				Toast.makeText(activity, "全部课程加载完毕", Toast.LENGTH_SHORT).show();
				activity.refreshListView.hideFooter();
			}
		}
	}
}
