/*
 * Binds a list of UserBean records to member rows built on a swipe layout whose swiping is turned
 * off. The base swipe adapter calls generateView to inflate a row and fillValues to put one user's
 * data into it, and both reach the same R.id.swipe container through getSwipeLayoutResourceId. The
 * list is the shared state: setData replaces it and triggers a redraw, while getCount and
 * fillValues read it by position.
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

public class JoinMemberListdapter extends BaseSwipeAdapter {

	private Context context;
	/**
	 * Backing list; getCount calls size() on it, so it has to be non-null before the list is
	 * shown.
	 */
	private List<UserBean> listBean;

	public JoinMemberListdapter(Context context, List<UserBean> listBean) {
		this.context = context;
		this.listBean = listBean;
	}

	/**
	 * Replaces the whole list rather than merging into it, then notifies so every row is rebound
	 * from the new data.
	 */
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
		// The id is just the position, so an item's id changes whenever the list order changes.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe container id, whatever the position.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated with no parent, so the layout params on the item layout's root are not applied
		// from the list.
		View v = LayoutInflater.from(context).inflate(R.layout.join_member_list_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		// With swiping switched off, each row behaves as a plain item.
		swipeLayout.setSwipeEnabled(false);
		return v;
	}

	/**
	 * Finds every child view, then sets each one from the user at this position; each field sets
	 * both its shown and its hidden state, or clears its text, so the result depends only on this
	 * user and not on what the view showed before.
	 */
	@Override
	public void fillValues(int position, View convertView) {

		CircleImageView iv_userpic = (CircleImageView) convertView.findViewById(R.id.iv_user_center_userpic);
		ImageView iv_auth_state = (ImageView) convertView.findViewById(R.id.iv_user_center_auth_state);
		TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_user_center_nickname);

		TextView tv_school = (TextView) convertView.findViewById(R.id.tv_user_center_school);
		TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_user_center_desc);

		ImageView iv_sex = (ImageView) convertView.findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) convertView.findViewById(R.id.tv_certification_all_class);

		ImageView iv_chief = (ImageView) convertView.findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) convertView.findViewById(R.id.iv_certification_all_ambassador);

		TextView tv_department = (TextView) convertView.findViewById(R.id.tv_certification_all_department);

		TextView tv_love = (TextView) convertView.findViewById(R.id.tv_certification_all_love);

		TextView tv_labels = (TextView) convertView.findViewById(R.id.tv_certification_all_labels);

		ImageView iv_wechat = (ImageView) convertView.findViewById(R.id.iv_certification_all_wechat);

		UserBean userBean = listBean.get(position);
		// A present picture value is loaded through Utils.setBitmap; otherwise the default_top
		// drawable is shown.
		if (!Utils.isEmity(userBean.getUser_pic())) {
			Utils.setBitmap(context, userBean.getUser_pic(), iv_userpic);
		} else {
			iv_userpic.setImageResource(R.drawable.default_top);
		}

		String auth_state = userBean.getAuth_state();
		// Only an auth_state of exactly "5" shows the badge; null or any other value hides it.
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		} else {
			iv_auth_state.setVisibility(View.GONE);
		}

		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
		} else {
			// An empty name still sets the text, to an empty string, so no earlier text stays in
			// the field.
			tv_nickname.setText("");
		}

		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setText(userBean.getSchool_name());
		} else {
			tv_school.setText("");
		}

		if (!Utils.isEmity(userBean.getUser_sign())) {
			tv_desc.setText(userBean.getUser_sign());
		} else {
			tv_desc.setText("");
		}

		String user_sex = userBean.getUser_sex();
		// Sex code "1" shows the man drawable and "2" the women drawable; anything else, including
		// null, hides the icon.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}

		// The class id is shown as the text returned by Utils.getClassName, and the view is hidden
		// when the id is empty.
		if (!Utils.isEmity(userBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}

		String chief = userBean.getChief();
		// The chief, ambassador and wechat flags each show their icon only for the string "1";
		// null or any other value hides it.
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
			// The department type is converted by Utils.getDepartmentName before display.
			tv_department.setText(Utils.getDepartmentName(userBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}

		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			// The love state is converted by Utils.getLoveState before display.
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}

		// Hobbies are shown as the raw string, with no conversion.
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

	}

}
