/*
 * Lists a team's members as swipe rows whose revealed menu, labelled "T出", reports a removal
 * request to the owning screen. setData supplies the HugTeamUserListBean list. generateView wires
 * the menu so that a tap sends what 1 with the row position to the supplied Handler and then
 * closes the row. fillValues shows each member's picture, auth badge, name, school and signature.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.swipe.SwipeLayout;
import com.tormetro.takeoffsingle.swipe.adapters.BaseSwipeAdapter;
import com.tormetro.takeoffsingle.ui.bean.HugTeamUserListBean;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

public class CampusCrazyHugManageRemoveAdapter extends BaseSwipeAdapter {

	/**
	 * Created once in the constructor and reused for every row's picture load.
	 */
	private BitmapUtils bitmapUtils;
	private Context context;
	private List<HugTeamUserListBean> listBean;
	private Handler mHandler;

	public CampusCrazyHugManageRemoveAdapter(Context context, Handler mHandler) {
		super();
		this.context = context;
		this.mHandler = mHandler;
		bitmapUtils = new BitmapUtils(context);
	}

	public void setData(List<HugTeamUserListBean> listBean) {
		this.listBean = listBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the adapter can be attached before setData
		// is first called.
		return listBean == null || listBean.size() == 0 ? 0 : listBean.size();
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

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.campus_crazy_hug_manage_remove_item, null);
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		TextView delete = (TextView) view.findViewById(R.id.delete);
		// Replaces the layout's own label on the delete view for this screen.
		delete.setText("T出");
		/** 移出按钮 **/
		view.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// arg1 is the position passed to generateView, fixed into this listener when the
				// view is inflated.
				Message msg = new Message();
				msg.arg1 = position;
				msg.what = 1;
				mHandler.sendMessage(msg);
				// Closing the row after sending leaves it collapsed, whatever the receiver does
				// with the message.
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
		TextView tv_auth = (TextView) convertView.findViewById(R.id.tv_user_center_auth);
		TextView tv_sign = (TextView) convertView.findViewById(R.id.tv_user_center_sign);
		
		
		HugTeamUserListBean userListBean = listBean.get(position);
		// The picture URL goes straight to BitmapUtils.display, which loads it into the view. The
		// texts below are set without emptiness checks, so a null value shows as empty text, and
		// only an auth_state of exactly "5" shows the badge.
		bitmapUtils.display(iv_userpic, userListBean.getUser_pic());
		String auth_state = userListBean.getAuth_state();
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		}else {
			iv_auth_state.setVisibility(View.GONE);
		}
		
		tv_nickname.setText(userListBean.getUser_name());
		tv_auth.setText(userListBean.getSchool_name());
		tv_sign.setText(userListBean.getUser_sign());
	}
}
