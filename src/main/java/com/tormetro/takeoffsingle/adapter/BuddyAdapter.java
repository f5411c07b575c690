/*
 * Feeds UserBean profiles to a swipe-capable list. The base adapter calls generateView to inflate
 * a buddy_item row with its swipe layout switched off, then calls fillValues to bind the user at a
 * position onto that row. Each field sets its text or visibility in both branches, so a reused row
 * never keeps badges or text from the user it showed before. setData replaces the list and
 * redraws.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
 * @类名:BuddyAdapter.java
 **/
public class BuddyAdapter extends BaseSwipeAdapter {
	private Context context; // 上下文
	private List<UserBean> listBean; // 数据源

	public BuddyAdapter(Context context, List<UserBean> listBean) {
		this.context = context;
		this.listBean = listBean;
	}

	public void setData(List<UserBean> listBean) {
		this.listBean = listBean;
		notifyDataSetChanged();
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
		// Every row shares the same swipe container id, so the value does not depend on position.
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.buddy_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		// Swiping is disabled for every row, so the rows act as plain list items.
		swipeLayout.setSwipeEnabled(false);
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		CircleImageView iv_userpic = (CircleImageView) convertView.findViewById(R.id.iv_user_center_userpic);
		ImageView iv_auth_state = (ImageView) convertView.findViewById(R.id.iv_user_center_auth_state);
		TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_user_center_nickname);
		TextView tv_school = (TextView) convertView.findViewById(R.id.tv_user_center_school);
		ImageView iv_sex = (ImageView) convertView.findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) convertView.findViewById(R.id.tv_certification_all_class);
		ImageView iv_chief = (ImageView) convertView.findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) convertView.findViewById(R.id.iv_certification_all_ambassador);
		TextView tv_department = (TextView) convertView.findViewById(R.id.tv_certification_all_department);
		TextView tv_love = (TextView) convertView.findViewById(R.id.tv_certification_all_love);
		TextView tv_labels = (TextView) convertView.findViewById(R.id.tv_certification_all_labels);
		ImageView iv_wechat = (ImageView) convertView.findViewById(R.id.iv_certification_all_wechat);

		// The string codes below are compared with the literal on the left, so a null field falls
		// into the hiding branch instead of throwing.
		UserBean userBean = listBean.get(position);

		// 图片
		if (!Utils.isEmity(userBean.getUser_pic())) {
			// Utils.setBitmap loads the picture; when the field is empty, the default_top drawable
			// is set so a recycled row does not show the previous user's picture.
			Utils.setBitmap(context, userBean.getUser_pic(), iv_userpic);
		} else {
			iv_userpic.setImageResource(R.drawable.default_top);
		}
		// 认证状态
		String auth_state = userBean.getAuth_state();
		// Only the value "5" shows the verification badge; any other value, including null, hides
		// it.
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		} else {
			iv_auth_state.setVisibility(View.GONE);
		}
		// 昵称
		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
		} else {
			tv_nickname.setText("");
		}
		// 学校
		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setText(userBean.getSchool_name());
		} else {
			tv_school.setText("");
		}
		// 性别
		String user_sex = userBean.getUser_sex();
		// "1" selects the man icon and "2" the women icon; any other value hides the icon, e.g. a
		// null sex leaves no icon visible.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		// 班级
		if (!Utils.isEmity(userBean.getClass_id())) {
			// Utils.getClassName turns the class id into display text; the view is hidden when the
			// id is empty.
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
			tv_class.setVisibility(View.VISIBLE);
		} else {
			tv_class.setVisibility(View.GONE);
		}
		// 委员
		String chief = userBean.getChief();
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		} else {
			iv_chief.setVisibility(View.GONE);
		}
		// 大使
		String ambassador = userBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else {
			iv_ambassador.setVisibility(View.GONE);
		}
		// 部门
		if (!Utils.isEmity(userBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			// Department and love state are shown as names mapped from their codes by Utils, while
			// the hobby string is shown as stored.
			tv_department.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}
		// 恋爱状态
		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}
		// 标签
		if (!Utils.isEmity(userBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(userBean.getUser_hobby());
		} else {
			tv_labels.setVisibility(View.GONE);
		}
		// 微信
		String wx_auth = userBean.getWx_auth();
		// As with chief and ambassador, only "1" shows the WeChat mark.
		if ("1".equals(wx_auth)) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else {
			iv_wechat.setVisibility(View.GONE);
		}
	}
}
