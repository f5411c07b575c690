/*
 * Shows the lines of an update notice as a list, one plain TextView per string in infos; a null
 * array gives an empty list.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 版本更新提示框里的更新内容：每条一行
 */
public class UpdateVersionAdapter extends BaseAdapter {
	private Context context;
	private String[] infos;

	public UpdateVersionAdapter(Context context, String[] infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.length;
	}

	@Override
	public Object getItem(int position) {
		return infos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView can only be a row this adapter made, which is always a TextView, so it is
		// reused directly. The padding values are in pixels.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setTextColor(0xFF333333);
			tv.setPadding(0, 4, 0, 4);
		}
		tv.setText(infos[position]);
		return tv;
	}
}
