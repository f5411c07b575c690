/*
 * Feeds a grid of avatars, one cell per UserBean in listBean. Each cell is inflated from
 * aut_level_item and shows the user's picture, or a default image when there is none. setData
 * swaps the whole list and refreshes the grid.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.List;

/**
 * 认证详情里帮ta认证的人：每格一个头像
 */
public class AutLevelAdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> listBean;

	public AutLevelAdapter(Context context, List<UserBean> listBean) {
		this.context = context;
		this.listBean = listBean;
	}

	/**
	 * Keeps the caller's list object itself; a null list is allowed, and getCount then shows an
	 * empty grid.
	 */
	public void setData(List<UserBean> listBean) {
		this.listBean = listBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listBean == null ? 0 : listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.aut_level_item, null);
		}
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_aut_level_item);
		UserBean userBean = listBean.get(position);
		// 头像
		if (!Utils.isEmity(userBean.getUser_pic())) {
			Utils.setBitmap(context, userBean.getUser_pic(), iv_pic);
		} else {
			// Setting the default here also clears a picture left in a recycled cell when this
			// user has none.
			iv_pic.setImageResource(R.drawable.default_top);
		}
		return view;
	}
}
