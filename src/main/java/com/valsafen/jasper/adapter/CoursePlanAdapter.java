/*
 * Lists CoursePlan titles and highlights one row, the one at index selected, with a selection
 * drawable. Each row gets a CoursePlanClickListener, which changes selected, refreshes the list
 * and reports the new index through the handler. The list is kept by reference, and the handler
 * must be non-null before any row is clicked.
 */
package com.valsafen.jasper.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valsafen.jasper.R;
import com.valsafen.jasper.model.CoursePlan;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class CoursePlanAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List items = new ArrayList();
	Context context;
	/**
	 * Index of the highlighted row; CoursePlanClickListener writes it directly.
	 */
	int selected = 0;
	Handler handler;

	public CoursePlanAdapter(Context context, List items, int selected, Handler handler) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.selected = selected;
		this.handler = handler;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, ignoring convertView, so no view holder is needed.
		convertView = LayoutInflater.from(context).inflate(R.layout.homelist_item3, null);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		Button sel = (Button) convertView.findViewById(R.id.sel);
		title.setText(Html.fromHtml(((CoursePlan) items.get(position)).getTitle()));
		if (selected == position) {
			sel.setBackgroundResource(R.drawable.img_selecte);
		} else {
			// Clears the drawable so that only one row looks selected.
			sel.setBackgroundDrawable(null);
		}
		// Each listener captures this row's position.
		convertView.setOnClickListener(new CoursePlanClickListener(this, position));
		return convertView;
	}

}
