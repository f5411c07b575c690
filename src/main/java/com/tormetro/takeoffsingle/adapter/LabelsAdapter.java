/*
 * Shows a list of LableBean interest labels, one lable_item row each, with the label text and a
 * background that depends on the type chosen at construction. setData replaces the list, and
 * getView rebinds a row from it, reusing a passed-in row when there is one.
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

public class LabelsAdapter extends BaseAdapter {

	private Context context;
	private List<LableBean> listLableBean;
	/**
	 * 1 gives every label the same selector background, 2 cycles through five drawables, and any
	 * other value sets no background.
	 */
	private int type;

	public LabelsAdapter(Context context, List<LableBean> listLableBean, int type) {
		this.context = context;
		this.listLableBean = listLableBean;
		this.type = type;
	}

	public void setData(List<LableBean> listLableBean) {
		this.listLableBean = listLableBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setData(null) shows no rows.
		return listLableBean == null ? 0 : listLableBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listLableBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.lable_item, null);

		}
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_lable_item);
		if (1 == type) {
			ll.setBackgroundResource(R.drawable.individual_labels_tagselector);
		} else if (2 == type) {
			int[] image = getImage();
			// Picks by position modulo 5: position 7 gives index 2, which is lable_3_icon, so the
			// backgrounds repeat every five labels.
			ll.setBackgroundResource(image[position % image.length]);
		}
		TextView tv_name = (TextView) view.findViewById(R.id.tv_lable_item_name);

		LableBean lableBean = listLableBean.get(position);
		tv_name.setText(lableBean.getInterest_name());
		return view;
	}

	private int[] getImage() {
		int[] image = { R.drawable.lable_1_icon, R.drawable.lable_2_icon, R.drawable.lable_3_icon, R.drawable.lable_4_icon, R.drawable.lable_5_icon };
		return image;
	}

}
