/*
 * Returns the course detail screen from the description panel to the plan list, swapping tab
 * backgrounds and sliding the views with the right-side animations. It acts only when isDetailShow
 * is false and then sets it back to true.
 */
package com.valsafen.jasper.open;

import android.view.View;

import com.valsafen.jasper.R;

final class DetailTabClickListener implements View.OnClickListener {
	final CourseDetailActivity activity;

	DetailTabClickListener(CourseDetailActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		if(activity.isDetailShow == false){
			activity.isDetailShow = true;
			
			activity.detailTab.setBackgroundResource(R.drawable.apptheme_tab_selected_holo);
			activity.chapterTab.setBackgroundResource(R.drawable.apptheme_tab_unselected_holo);
			activity.sc.startAnimation(activity.rightOut);
			activity.lv.startAnimation(activity.rightIn);
			activity.sc.setVisibility(View.GONE);
			activity.lv.setVisibility(View.VISIBLE);				
		}
	}
}
