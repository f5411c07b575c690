/*
 * Shows a list of UserBean profiles in swipeable rows whose hidden menus send actions to the
 * caller's Handler. The type string given at construction decides which menus appear: "2" gives a
 * left PASS menu and a right like menu, "1" a right follow menu, and "3" a right message menu.
 * generateView builds a row and its menu listeners once. fillValues rebinds the profile fields on
 * every bind and stores the current UserBean as the tag of both menu text views. A click posts a
 * Message whose what code names the action and whose obj is that tag, then closes the swipe row.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.swipe.SwipeLayout;
import com.tormetro.takeoffsingle.swipe.adapters.BaseSwipeAdapter;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

/**
 * 校园脱单---联盟
 */
public class CampusTakeOffSingleUnionListAdapter extends BaseSwipeAdapter {

	private Context context;
	private List<UserBean> listBean;
	/**
	 * Has no setter; generateView reads it for every new row, so all rows share one menu set.
	 */
	private String type;
	/**
	 * Receives the menu actions: what 1 is PASS, 2 like, 3 follow and 4 message, each carrying the
	 * row's UserBean as obj.
	 */
	private Handler mHandler;

	public CampusTakeOffSingleUnionListAdapter(Context context, List<UserBean> listBean, String type, Handler mHandler) {
		this.context = context;
		this.listBean = listBean;
		this.type = type;
		this.mHandler = mHandler;
	}

	public void setData(List<UserBean> listBean) {
		this.listBean = listBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is no null guard, so listBean must be set before the list asks for its count.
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
		// Every row uses the same SwipeLayout id; generateView uses it to find the layout it
		// closes after a click.
		return R.id.swipe;
	}

	/**
	 * The menu listeners are bound here; they post the user that fillValues stores as the tag of the
	 * menu views, so a view reused for another position acts on the user it shows.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.campus_takeoffsingle_union_list_item, null);
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_menu_left);
		LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_menu_right);
		TextView tv_left = (TextView) view.findViewById(R.id.tv_menu_left);
		TextView tv_right = (TextView) view.findViewById(R.id.tv_menu_right);
		// For a type other than "1", "2" or "3", no menu visibility is set and no listener is
		// bound, so the layout's defaults apply.
		if ("2".equals(type)) {
			ll_left.setVisibility(View.VISIBLE);
			ll_right.setVisibility(View.VISIBLE);
			tv_left.setText("PASS");
			tv_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// sendMessage queues the message for the handler, so the row closes right away
					// while the handler runs later.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = v.getTag();
					mHandler.sendMessage(msg);
					swipeLayout.close();
				}
			});
			tv_right.setText("喜欢");
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = v.getTag();
					mHandler.sendMessage(msg);
					swipeLayout.close();
				}
			});
		} else if ("1".equals(type)) {
			ll_left.setVisibility(View.GONE);
			ll_right.setVisibility(View.VISIBLE);
			tv_right.setText("关注");
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = v.getTag();
					mHandler.sendMessage(msg);
					swipeLayout.close();
				}
			});
		} else if ("3".equals(type)) {
			ll_left.setVisibility(View.GONE);
			ll_right.setVisibility(View.VISIBLE);
			tv_right.setText("消息");
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = v.getTag();
					mHandler.sendMessage(msg);
					swipeLayout.close();
				}
			});
		}
		return view;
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
		UserBean userBean = listBean.get(position);
		// Both tags are set even when the left menu is hidden. The listeners read these tags at
		// click time, so they must be refreshed on every bind.
		convertView.findViewById(R.id.tv_menu_left).setTag(userBean);
		convertView.findViewById(R.id.tv_menu_right).setTag(userBean);
		if (!Utils.isEmity(userBean.getUser_pic())) {
			Utils.setBitmap(context, userBean.getUser_pic(), iv_userpic);
		}else {
			iv_userpic.setImageResource(R.drawable.default_top);
		}
		String auth_state = userBean.getAuth_state();
		// Only auth state "5" shows the auth icon; any other value hides it.
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		} else {
			iv_auth_state.setVisibility(View.GONE);
		}
		// Nickname and school are written only when present, so an empty value leaves the recycled
		// row's previous text.
		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
		}
		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setText(userBean.getSchool_name());
		}
		String user_sex = userBean.getUser_sex();
		// Sex codes: "1" shows the man icon, "2" the woman icon, and anything else hides the icon.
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
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		String chief = userBean.getChief();
		// Here any value other than "1", including null, hides the badge; the same holds for the
		// ambassador and WeChat badges below.
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		}else { 
			iv_chief.setVisibility(View.GONE);
		}
		String ambassador = userBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		}else {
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
		}else{
			iv_wechat.setVisibility(View.GONE);
		}
	}
}
