/*
 * Supplies the horizontal strip of school names at the top of the school feed, one topic_item cell
 * per string. setData swaps the list and redraws.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;

import java.util.List;

/**
 * 本校动态顶部横向的学校名
 */
public class CampusDynamicSchoolHorizontalAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setData is called, and getCount treats that as no items.
	 */
	private List<String> list;

	public CampusDynamicSchoolHorizontalAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New cells are inflated only when there is nothing to recycle; the name is set every
			// time, so a reused cell shows the right school.
			convertView = View.inflate(context, R.layout.topic_item, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_topic_item_name);
		tvName.setText(list.get(position));
		return convertView;
	}
}
