/*
 * Lists tribes with picture, name, hot value and member count in a plain BaseAdapter, refilling
 * recycled row views in place. Pictures load through a single xUtils BitmapUtils instance created
 * along with the adapter.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

/**
 * Class description：部落管理适配器
 */
public class TribalManageAdapter extends BaseAdapter{
	private Context context;
	private List<TribeBean> listBean;
	private BitmapUtils bitmapUtils;
	
	public TribalManageAdapter(Context context,List<TribeBean> listBean) {
		super();
		this.context = context;
		this.listBean = listBean;
		// One loader instance serves every row.
		bitmapUtils = new BitmapUtils(context);
	}

	public void setData(List<TribeBean> listBean){
		this.listBean = listBean;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reads listBean directly, so the constructor and setData must supply a non-null list.
		return listBean.size();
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
		// A recycled row is refilled in place instead of being inflated again.
		if(null == convertView){
			view = View.inflate(context, R.layout.tribal_manage_item_content, null);
		}else{
			view = convertView;
		}
		CircleImageView iv_pic = (CircleImageView) view.findViewById(R.id.iv_tribal_manage_item_content_pic);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_tribal_manage_item_content_name);
		TextView tv_hot = (TextView) view.findViewById(R.id.tv_tribal_manage_item_content_hot);
		TextView tv_member_num = (TextView) view.findViewById(R.id.tv_tribal_manage_item_content_member_num);
		TribeBean tribeBean = listBean.get(position);
		// 设置数据
		if(!Utils.isEmity(tribeBean.getTribe_pic())){
			// With an empty picture URL, the image view is not touched.
			bitmapUtils.display(iv_pic, tribeBean.getTribe_pic());
		}
		tv_name.setText(tribeBean.getTribe_name());
		tv_hot.setText(tribeBean.getHot());
		// The member count gets the "人加入" suffix, so 12 shows as "12人加入".
		tv_member_num.setText(tribeBean.getMember_num()+"人加入");
		
		return view;
	}

}
