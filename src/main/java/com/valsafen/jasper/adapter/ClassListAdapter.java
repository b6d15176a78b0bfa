/*
 * Binds a list of Course objects to ListView rows, each showing the title rendered from HTML, a
 * line with the date and the number of course plans, and a marker view. Rows are reused through a
 * ClassListViewHolder stored in the row's tag, so findViewById runs only when a new row is
 * inflated. The list is kept by reference, so the owner must call notifyDataSetChanged after
 * changing it.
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
import com.valsafen.jasper.model.Course;
import com.valsafen.jasper.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class ClassListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor's argument.
	 */
	List items = new ArrayList();
	Context context;

	public ClassListAdapter(Context context, List items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.homelist_item, null);
			holder = new ClassListViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.dev = convertView.findViewById(R.id.dev);
			convertView.setTag(holder);
		} else {
			holder = (ClassListViewHolder) convertView.getTag();
		}
		holder.title.setText(Html.fromHtml(((Course) items.get(position)).getTitle()));
		// getCoursePlans must be non-null here; a course dated D with three plans shows "D | 共3课".
		holder.size.setText(((Course) items.get(position)).getDate() + " | 共"
				+ ((Course) items.get(position)).getCoursePlans().size() + "课");
		// show the marker only for courses with a stored download entry
		if (SharedPrefsHelper.getDownload(context, ((Course) items.get(position)).getId()) != null) {
			holder.dev.setVisibility(View.VISIBLE);
		} else {
			// GONE must be set explicitly because a reused row keeps the previous course's
			// visibility.
			holder.dev.setVisibility(View.GONE);
		}
		return convertView;
	}

}
