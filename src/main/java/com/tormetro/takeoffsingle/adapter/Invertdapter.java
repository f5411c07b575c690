/*
 * Binds users to selectable rows showing an avatar, badges and profile fields, and reports taps to
 * the Handler given at construction. Both the checkbox and the rest of the row send a Message with
 * what 1 and arg1 set to the row position. The adapter never changes its own data on a tap, so the
 * new state appears only once the list is updated and setData is called. The checkbox's selected
 * look comes from each UserBean's state field.
 */
package com.tormetro.takeoffsingle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

public class Invertdapter extends BaseAdapter {
	private Context context;
	private List<UserBean> listBean;
	/**
	 * Receives what=1 messages carrying the tapped row position.
	 */
	private Handler mHandler;

	public Invertdapter(Context context, List<UserBean> listBean, Handler mHandler) {
		this.context = context;
		this.listBean = listBean;
		this.mHandler = mHandler;
	}
	
	public void setData(List<UserBean> listBean) {
		this.listBean = listBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// listBean must be non-null here, since size() is called on it directly.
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

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;

		// 判断convertViw是否存在
		if (convertView == null) {
			// 加载布局
			view = View.inflate(context, R.layout.invert_item, null);
		} else {
			// A recycled row is bound again field by field below; each badge sets its visibility
			// both ways, so no badge carries over from the previous user.
			view = convertView;
		}
		
		CircleImageView iv_userpic = (CircleImageView) view.findViewById(R.id.iv_invert_item_userpic);
		ImageView iv_auth_state = (ImageView) view.findViewById(R.id.iv_invert_item_auth_state);
		TextView tv_nickname = (TextView) view.findViewById(R.id.tv_invert_item_nickname);
		TextView tv_school = (TextView) view.findViewById(R.id.tv_invert_item_school);
		ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) view.findViewById(R.id.tv_certification_all_class);
		ImageView iv_chief = (ImageView) view.findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) view.findViewById(R.id.iv_certification_all_ambassador);
		TextView tv_department = (TextView) view.findViewById(R.id.tv_certification_all_department);
		TextView tv_love = (TextView) view.findViewById(R.id.tv_certification_all_love);
		TextView tv_labels = (TextView) view.findViewById(R.id.tv_certification_all_labels);
		ImageView iv_wechat = (ImageView) view.findViewById(R.id.iv_certification_all_wechat);
		
		CheckBox cb_state = (CheckBox) view.findViewById(R.id.cb_invert_item_state);
		
		
		UserBean userBean = listBean.get(position);
		
		// 显示用户头像
		if (!Utils.isEmity(userBean.getUser_pic())) {
			Utils.setBitmap(context, userBean.getUser_pic(), iv_userpic);
		} else {
			iv_userpic.setImageResource(R.drawable.default_top);
		}
		
		String auth_state = userBean.getAuth_state();
		// auth_state "5" is the only value that shows the auth badge.
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		} else {
			iv_auth_state.setVisibility(View.GONE);
		}
		
		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
		}
		
		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setText(userBean.getSchool_name());
		}
		
		String user_sex = userBean.getUser_sex();
		// user_sex "1" shows the man icon and "2" the women icon; any other value, including null,
		// hides it.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		
		if (!Utils.isEmity(userBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			// Class, department and love-state codes are turned into display text by Utils
			// helpers, and an empty code hides the label.
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		
		String chief = userBean.getChief();
		// The chief, is_ab and wx_auth flags each show their icon only when equal to "1";
		// comparing with "1".equals means a null flag hides the icon.
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		} else {
			iv_chief.setVisibility(View.GONE);
		}
		
		String ambassador = userBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else {
			iv_ambassador.setVisibility(View.GONE);
		}
		
		if (!Utils.isEmity(userBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}
		
		
		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}
		
		
		if (!Utils.isEmity(userBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(userBean.getUser_hobby());
		} else {
			tv_labels.setVisibility(View.GONE);
		}
		
		String wx_auth = userBean.getWx_auth();
		if ("1".equals(wx_auth)) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else {
			iv_wechat.setVisibility(View.GONE);
		}
		
		// The mark is shown with setSelected rather than setChecked, so the box's checked flag is
		// not driven by state.
		String state = userBean.getState();
		if ("1".equals(state)) {
			cb_state.setSelected(true);
		} else {
			cb_state.setSelected(false);
		}
		
		// The click handler is replaced on each bind, so position always refers to the row's
		// current item.
		cb_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		
		// Tapping anywhere else on the row sends the same message, so the handler cannot tell the
		// two taps apart.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		
		
		return view;
	}

}
