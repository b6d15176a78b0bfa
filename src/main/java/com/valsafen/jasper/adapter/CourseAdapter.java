/*
 * Binds a list of Course objects to rows that show the HTML-rendered title and the course image.
 * Image loading goes through the caller's xUtils BitmapUtils with a shared display config. A
 * CourseViewHolder in each row's tag lets recycled rows skip the view lookups. The list is kept by
 * reference, so changes need notifyDataSetChanged.
 */
package com.valsafen.jasper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsafen.jasper.R;
import com.valsafen.jasper.model.Course;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class CourseAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List items = new ArrayList();
	Context context;
	/**
	 * Supplied by the caller so that loading and caching are shared with other users of the same
	 * instance.
	 */
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig displayConfig;

	public CourseAdapter(Context context, List items, BitmapUtils bitmapUtils, BitmapDisplayConfig displayConfig) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.displayConfig = displayConfig;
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
		// The id is the position, not a stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.open_item, null);
			holder = new CourseViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		holder.title.setText(Html.fromHtml(((Course) items.get(position)).getTitle()));
		// Called for every bind, so a reused row's image view is pointed at the new course's URL.
		bitmapUtils.display(holder.img, ((Course) items.get(position)).getImageUrl(), displayConfig);
		return convertView;
	}

}
