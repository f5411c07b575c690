package com.tormetro.takeoffsingle.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormetro.takeoffsingle.swipe.interfaces.SwipeAdapterInterface;

/**
 * Adapter of rows holding a SwipeLayout: a row is made by generateView once and filled by
 * fillValues for each position it shows.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// generateView runs only when nothing is recycled; fillValues runs on every call, so it
		// must set all of the row's state.
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		fillValues(position, v);
		return v;
	}
}
