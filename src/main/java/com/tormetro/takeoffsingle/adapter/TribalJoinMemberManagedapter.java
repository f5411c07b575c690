/*
 * Shows a tribe's members as swipe rows whose hidden menu lets the viewer act on one member. Two
 * values from the constructor set the behaviour. type picks the menu label and the message code.
 * auth, the viewer's role code, decides in fillValues which rows may be swiped open. generateView
 * wires the menu once per inflated row, and fillValues stores the row position in the menu's tag
 * so a click can find its member.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.swipe.SwipeLayout;
import com.tormetro.takeoffsingle.swipe.adapters.BaseSwipeAdapter;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

/**
 * Class description：部落成员管理适配器
 */
public class TribalJoinMemberManagedapter extends BaseSwipeAdapter{
	private Context context;
	private List<UserBean> listBean;
	/**
	 * A type of 1 gives a menu labelled "设置" that sends what 1. Any other value gives "踢出" and
	 * what 2.
	 */
	private int type;
	/**
	 * The viewer's own role code, compared with each member's role to decide whether the row may
	 * be swiped.
	 */
	private String auth;
	private Handler mHandler;
	
	public TribalJoinMemberManagedapter(Context context,List<UserBean> listBean,int type,String auth,Handler mHandler) {
		super();
		this.context = context;
		this.listBean = listBean;
		this.type = type;
		this.auth = auth;
		this.mHandler = mHandler;
	}
	
	public void setData(List<UserBean> listBean){
		this.listBean = listBean;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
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
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	
	/**
	 * Swipe permission is set in fillValues for the member the row shows now; the menu click sends
	 * that member, whose position fillValues keeps in the menu's tag.
	 */
	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.tribal_join_member_manage_item, null);
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		//文字
		TextView tv = (TextView) view.findViewById(R.id.delete);
		if(1 == type){
			tv.setText("设置");
		}else {
			tv.setText("踢出");
		}
		//菜单点击
		view.findViewById(R.id.ll_menu).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// arg1 carries the position, and obj is the member read from listBean at click
				// time, so the handler gets both the index and the bean.
				msg.arg1 = (Integer) v.getTag();
				msg.obj = listBean.get(msg.arg1);
				if(1 == type){
					msg.what = 1;
				}else {
					msg.what = 2;
				}
				mHandler.sendMessage(msg);
				// The menu closes right after the message is sent, whatever the handler then does.
				swipeLayout.close();
				
			}
		});
		return view;
	}
	
	@Override
	public void fillValues(int position, View convertView) {
		CircleImageView iv_userpic = (CircleImageView) convertView.findViewById(R.id.iv_user_center_userpic);
		ImageView iv_auth_state = (ImageView) convertView.findViewById(R.id.iv_user_center_auth_state);
		TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_user_center_nickname);
		TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_user_center_hot);
		TextView tv_auth = (TextView) convertView.findViewById(R.id.tv_user_center_auth);
		
		UserBean userBean = listBean.get(position);
		convertView.findViewById(R.id.ll_menu).setTag(position);
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// 滑动开关
		if("1".equals(auth)){//酋长
			if("1".equals(userBean.getAuth())){//酋长
				swipeLayout.setSwipeEnabled(false);
			}else {
				swipeLayout.setSwipeEnabled(true);
			}
		}else if("2".equals(auth)){//小酋长
			if("1".equals(userBean.getAuth()) || "2".equals(userBean.getAuth())){
				swipeLayout.setSwipeEnabled(false);
			}else {
				swipeLayout.setSwipeEnabled(true);
			}
		}
		//头像
		if(!Utils.isEmity(userBean.getUser_pic())){
			Utils.setBitmap(context, userBean.getUser_pic(), iv_userpic);
		}else {
			iv_userpic.setImageResource(R.drawable.default_top);
		}
		//是否认证
		String auth_state = userBean.getAuth_state();
		if("5".equals(auth_state)){
			iv_auth_state.setVisibility(View.VISIBLE);
		}else {
			iv_auth_state.setVisibility(View.GONE);
		}
		//昵称
		if(!Utils.isEmity(userBean.getUser_name())){
			tv_nickname.setText(userBean.getUser_name());
		}else {
			tv_nickname.setText("");
		}
		//热度值
		if(!Utils.isEmity(userBean.getHot())){
			tv_hot.setText(userBean.getHot());
		}
		//权限
		String auth = userBean.getAuth();
		// Codes "1" to "5" map to role labels. Any other code leaves the text as it was.
		if("1".equals(auth)){
			tv_auth.setText("酋长");
		}else if("2".equals(auth)){
			tv_auth.setText("小酋长");
		}else if("3".equals(auth)){
			tv_auth.setText("部落达人");
		}else if("4".equals(auth)){
			tv_auth.setText("活跃分子");
		}else if("5".equals(auth)){
			tv_auth.setText("普通成员");
		}
	}
	
}
