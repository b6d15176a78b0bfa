/*
 * Switches the course detail screen from the plan list to the description panel and fetches the
 * description text. The shared isDetailShow flag, set back by DetailTabClickListener, lets the
 * switch happen only on a real change of tab.
 */
package com.valsafen.jasper.open;

import android.view.View;

import com.valsafen.jasper.R;
import com.valsafen.jasper.utils.AppConfig;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

final class ChapterTabClickListener implements View.OnClickListener {
	final CourseDetailActivity activity;

	ChapterTabClickListener(CourseDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Tapping the tab that is already selected does nothing, so no second request is sent.
		if(activity.isDetailShow){
			activity.isDetailShow = false;
			
			activity.detailTab.setBackgroundResource(R.drawable.apptheme_tab_unselected_holo);
			activity.chapterTab.setBackgroundResource(R.drawable.apptheme_tab_selected_holo);
			activity.lv.startAnimation(activity.leftOut);
			activity.sc.startAnimation(activity.leftIn);
			activity.lv.setVisibility(View.GONE);
			activity.sc.setVisibility(View.VISIBLE);
			//获取课程说明
			AjaxParams params = new AjaxParams(); // 这里是用来带参数传递的，params是类似于a=xx&b=xx这种形式
			params.put("username",  SharedPrefsHelper.getUserName(activity));
			params.put("key",  SharedPrefsHelper.getUserKey(activity));
			FinalHttp fh = new FinalHttp(); // 创建对象
			// The course id is appended directly to courseUrl. The reply goes through
			// ChapterLoadCallback to showDescription, so every switch to this tab fetches again.
			fh.get(AppConfig.courseUrl + activity.course.getId(), params, new ChapterLoadCallback(this));					
		}
	}
}
