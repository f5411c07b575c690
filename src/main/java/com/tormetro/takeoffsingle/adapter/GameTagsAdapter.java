/*
 * Shows games as list rows with a picture and a name, reusing convertView when the list hands one
 * back. setData swaps in a new list and refreshes, and a null list reports zero rows.
 */
package com.tormetro.takeoffsingle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.GameBean;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.List;

public class GameTagsAdapter extends BaseAdapter {
	private Context context;
	private List<GameBean> listGameBean;
	private BitmapUtils bitmapUtils;

	public GameTagsAdapter(Context context, List<GameBean> listGameBean) {
		this.context = context;
		this.listGameBean = listGameBean;
		this.bitmapUtils = new BitmapUtils(context);
	}
	
	public void setData(List<GameBean> listGameBean) {
		this.listGameBean = listGameBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listGameBean == null ? 0 : listGameBean.size(); // 如果集合对象list
																// 等于null,
																// return
		// 0,否则return
		// list.size()
	}

	@Override
	public Object getItem(int position) {
		return listGameBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		// 判断convertViw是否存在
		if (convertView == null) {
			// 加载布局
			view = LayoutInflater.from(context).inflate(R.layout.the_games_item, null);
		} else {
			// The recycled row is bound again below, with the name set for the new position.
			view = convertView;
		}
		
		GameBean gameBean = listGameBean.get(position);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_the_games_item_pic);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_the_games_item_name);
		
		// 显示游戏图片
		if (!Utils.isEmity(gameBean.getGame_pic())) {
			// Utils.setBitmap loads game_pic into the icon; an empty game_pic leaves the icon as
			// it was.
			Utils.setBitmap(context, gameBean.getGame_pic(), iv_pic);
		}
		
		tv_name.setText(gameBean.getGame_name());
		
		return view;
	}

}
