/*
 * Backs a list view with CoursePlan rows, each showing the plan's number and title as rendered
 * HTML. The list given to the constructor is held by reference, so later changes to it show up
 * once the view asks the adapter again.
 */
package com.valsafen.jasper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsafen.jasper.R;
import com.valsafen.jasper.model.CoursePlan;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public  final class CourseDetailAdapter extends BaseAdapter {
	List items = new ArrayList();
	Context context;

	LayoutInflater inflater;

	public CourseDetailAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// A new row is inflated on every call and the recycled view argument is not reused; with a
		// null parent, the root's layout params from the XML are not applied.
		final View convertView = LayoutInflater.from(context).inflate(
				R.layout.coursedetail_item, null);
		final TextView title = (TextView) convertView.findViewById(R.id.title);
	    // Number and title are joined with two spaces and passed through Html.fromHtml, so markup
	    // in either field is rendered rather than shown as text; every item must be a CoursePlan
	    // or the cast throws.
	    title.setText(
	    		Html.fromHtml(((CoursePlan) items.get(position)).getNumber()
	    		+ "  "
	    		+ ((CoursePlan) items.get(position)).getTitle()));
	    
		return convertView;
	}
}
