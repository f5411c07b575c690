/*
 * Shows a list of LableBean labels as tag rows, each with the label's interest name on a selector
 * background, and reuses a row view when the list hands one back; setData replaces the list.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.LableBean;

import java.util.List;

public class CampusCrazyTribalSearchAdapter extends BaseAdapter {
	private Context context;
	private List<LableBean> listInterestBean;
	private int width;

	public CampusCrazyTribalSearchAdapter(Context context,
			List<LableBean> listInterestBean, int width) {
		super();
		this.context = context;
		this.listInterestBean = listInterestBean;
		this.width = width;
	}

	public void setData(List<LableBean> listInterestBean) {
		this.listInterestBean = listInterestBean;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size is called on it directly.
		return this.listInterestBean.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listInterestBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A recycled convertView skips inflation; the background and text are both reset below, so
		// reuse leaves no old label showing.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.search_item,
					null);
		} else {
			view = convertView;
		}
		LableBean lableBean = listInterestBean.get(position);
		LinearLayout ll_item = (LinearLayout) view
				.findViewById(R.id.ll_lable_item);
		ll_item.setBackgroundResource(R.drawable.individual_labels_tagselector);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_lable_item_name);
		tv_name.setText(lableBean.getInterest_name());
		return view;
	}

}
