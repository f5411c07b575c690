package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormetro.takeoffsingle.R;

/**
 * 爱心大使候选人列表，调用方没有传入数据，列表为空
 */
public class CampusAmbassadorAdapter extends BaseAdapter {

	private Context context;

	public CampusAmbassadorAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.campus_ambassador_item, null);
		}
		return convertView;
	}
}
