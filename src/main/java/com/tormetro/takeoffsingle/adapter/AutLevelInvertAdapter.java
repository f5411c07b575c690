/*
 * Shows each contact's name and phone in a row and forwards taps on the row's invert area to the
 * Handler given at construction. Each tap becomes a message with what 0 and arg1 set to the tapped
 * row's position. setData swaps in a new list and redraws, so a position always indexes the list
 * current at the time of the tap.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.ContactBean;

import java.util.List;

/** 亲友管理的适配器
 * @类名:AutLevelInvertAdapter.java
 **/
public class AutLevelInvertAdapter extends BaseAdapter {
	private Context context;
	private List<ContactBean> listContactBean;
	/**
	 * Click messages are posted here with sendMessage, so they are handled on the Handler's own
	 * thread rather than inside the click callback.
	 */
	private Handler mHandler;

	public AutLevelInvertAdapter(Context context, List<ContactBean> listContactBean, Handler mHandler) {
		this.context = context;
		this.listContactBean = listContactBean;
		this.mHandler = mHandler;
	}
	
	public void setData(List<ContactBean> listContactBean){
		this.listContactBean = listContactBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listContactBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listContactBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.aut_level_invert_item, null);
		}

		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_aut_level_invert_item_pic);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_aut_level_invert_item_name);
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_aut_level_invert_item_num);
		LinearLayout ll_invert = (LinearLayout) convertView.findViewById(R.id.ll_aut_level_invert_item_invert);

		// The listener is set on every call, not only on inflation, because a recycled row would
		// otherwise report the position it was first built for.
		ll_invert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 给主界面回发信息
				Message msg = new Message();
				// arg1 carries the zero-based row index, e.g. a tap on the third row sends arg1 =
				// 2.
				msg.what = 0;
				msg.arg1 = position;
				mHandler.sendMessage(msg);

			}
		});

		ContactBean contactBean = listContactBean.get(position);
		tv_name.setText(contactBean.getName());
		tv_num.setText(contactBean.getPhone());

		return convertView;
	}

}
