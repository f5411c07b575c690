/*
 * Base for list adapters that holds the row data and a LayoutInflater made from the given context.
 * It answers count, item and id from that list, so a subclass only builds rows in getView.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 列表适配器基类：持有数据和inflater，子类只写getView
 */
public abstract class BaseFootviewAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;

	/**
	 * Null until setAdapterData is called, and getCount reports 0 while it is null.
	 */
	private List<T> list;

	public BaseFootviewAdapter(Context context, ListView listView) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据并刷新
	 */
	public void setAdapterData(List<T> list) {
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
}
