/*
 * Backs a grid of a hug team's members, one cell per HugTeamUserListBean, using the same
 * aut_level_item cell. Each cell shows the member's picture, or the default avatar when the bean
 * has none. setData replaces the list and redraws, and a null list gives an empty grid.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.HugTeamUserListBean;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.List;

/**
 * 抱团资料: the members grid, one avatar a member (the same grid cell as the certified users'
 * grid).
 */
public class CampusCrazyHugDataAdapter extends BaseAdapter {
	private Context context;
	private List<HugTeamUserListBean> listBean;

	public CampusCrazyHugDataAdapter(Context context,
			List<HugTeamUserListBean> listBean) {
		super();
		this.context = context;
		this.listBean = listBean;
	}

	/**
	 * Takes the caller's list as it is, and notifyDataSetChanged makes the grid call getCount and
	 * getView again.
	 */
	public void setData(List<HugTeamUserListBean> listBean) {
		this.listBean = listBean;
		this.notifyDataSetChanged();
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
		View view;
		if (convertView == null) {
			// A cell is inflated only when the grid has none to hand back; otherwise convertView
			// is refilled below.
			view = LayoutInflater.from(context).inflate(R.layout.aut_level_item,
					null);
		} else {
			view = convertView;
		}
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_aut_level_item);
		HugTeamUserListBean bean = listBean.get(position);
		// A recycled cell keeps the last picture, so an empty one goes back to the default.
		if (!Utils.isEmity(bean.getUser_pic())) {
			Utils.setBitmap(context, bean.getUser_pic(), iv_pic);
		} else {
			iv_pic.setImageResource(R.drawable.default_top);
		}
		return view;
	}

}
