/*
 * Binds a list of HugTeamBean records to rows that show a team initiator's profile and the team's
 * details, with swiping switched off in every row. generateView inflates the row layout and
 * disables its SwipeLayout. fillValues then reads the bean at the given position and sets every
 * child view from it. Taps on the avatar, praise icon and join areas are not handled here: each
 * builds a Message with its own what code and the row position in arg1, and sends it to the
 * Handler given to the constructor. setData swaps the backing list and asks the list to redraw.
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
import com.tormetro.takeoffsingle.ui.bean.HugTeamBean;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

public class CampusCrazyHugAdapter extends BaseSwipeAdapter {

	private Context context;
	/**
	 * Backing list read directly by getCount, getItem and fillValues. setData replaces the
	 * reference rather than copying it. getCount calls size() on it with no null check, so it must
	 * hold a list before the adapter is shown.
	 */
	private List<HugTeamBean> listHugTeamBean;
	private int type;
	/**
	 * Receives every click message from the rows; arg1 is always the row position, an index into
	 * the current listHugTeamBean.
	 */
	private Handler mHandler;
	
	public CampusCrazyHugAdapter(Context context, List<HugTeamBean> listHugTeamBean, int type, Handler mHandler) {
		super();
		this.context = context;
		this.listHugTeamBean = listHugTeamBean;
		this.type = type;
		this.mHandler = mHandler;
	}	
	
	/**
	 * Swaps the list reference and calls notifyDataSetChanged so that getCount and fillValues read
	 * the new entries on the next layout pass.
	 */
	public void setData(List<HugTeamBean> listTeamBean) {
		this.listHugTeamBean = listTeamBean;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listHugTeamBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listHugTeamBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id points at whichever bean sits at that index
		// after a setData call.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// The row is inflated without a parent. The SwipeLayout is found by the same id that
		// getSwipeLayoutResourceId returns, and swiping is then disabled on it.
		View view = LayoutInflater.from(context).inflate(R.layout.campus_crazy_hug_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setSwipeEnabled(false);
		return view;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// Each field below is set in both its present and absent case (text cleared, image reset,
		// visibility GONE), so a view that earlier showed another bean keeps none of that bean's
		// values.
		final HugTeamBean hugTeamBean = listHugTeamBean.get(position);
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
		
		TextView tv_team_theme = (TextView) convertView.findViewById(R.id.tv_campus_crazy_hug_item_team_theme);
		TextView tv_team_time = (TextView) convertView.findViewById(R.id.tv_campus_crazy_hug_item_team_time);
		TextView tv_team_addr = (TextView) convertView.findViewById(R.id.tv_campus_crazy_hug_item_team_addr);
		TextView tv_team_desc = (TextView) convertView.findViewById(R.id.tv_campus_crazy_hug_item_team_desc);
		TextView tv_team_num = (TextView) convertView.findViewById(R.id.tv_campus_crazy_hug_item_team_num);
		CircleImageView iv_team_pic = (CircleImageView) convertView.findViewById(R.id.iv_campus_crazy_hug_item_team_pic);
		ImageView iv_team_type = (ImageView) convertView.findViewById(R.id.iv_campus_crazy_hug_item_team_type);
		
		
		/** 设置发起人的头像 **/
		if (!Utils.isEmity(hugTeamBean.getUser_pic())) {
			Utils.setBitmap(context, hugTeamBean.getUser_pic(), iv_userpic);
			// what 5 means the avatar was tapped; obj carries the initiator's user id. With no
			// picture the avatar has no listener.
			iv_userpic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = position;
					msg.obj = hugTeamBean.getUser_id();
					mHandler.sendMessage(msg);
				}
			});
		} else {
			iv_userpic.setImageResource(R.drawable.default_top);
			iv_userpic.setOnClickListener(null);
			iv_userpic.setClickable(false);
		}
		// Putting the literal first in equals lets a null auth_state hide the badge instead of
		// throwing; the sex, chief, ambassador and WeChat flags below follow the same pattern.
		String auth_state = hugTeamBean.getAuth_state();
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		} else {
			iv_auth_state.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(hugTeamBean.getUser_name())) {
			tv_nickname.setText(hugTeamBean.getUser_name());
		} else {
			tv_nickname.setText("");
		}
		if (!Utils.isEmity(hugTeamBean.getSchool_name())) {
			tv_school.setText(hugTeamBean.getSchool_name());
		} else {
			tv_school.setText("");
		}
		String user_sex = hugTeamBean.getUser_sex();
		// "1" shows the man icon and "2" the women icon; any other value, null included, hides the
		// view rather than leaving an earlier icon in place.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		// The class, department and love-state codes are turned into display text by Utils
		// helpers, while the hobby string further down is shown as it is.
		if (!Utils.isEmity(hugTeamBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(hugTeamBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		String chief = hugTeamBean.getChief();
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		} else {
			iv_chief.setVisibility(View.GONE);
		}
		String ambassador = hugTeamBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		} else {
			iv_ambassador.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(hugTeamBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(hugTeamBean.getDepartment_type()));
		} else {
			tv_department.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(hugTeamBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(hugTeamBean.getLove_state()));
		} else {
			tv_love.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(hugTeamBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(hugTeamBean.getUser_hobby());
		} else {
			tv_labels.setVisibility(View.GONE);
		}
		String wx_auth = hugTeamBean.getWx_auth();
		if ("1".equals(wx_auth)) {
			iv_wechat.setVisibility(View.VISIBLE);
		} else {
			iv_wechat.setVisibility(View.GONE);
		}
		
		
		/** 设置发起人动态信息 **/
		if (!Utils.isEmity(hugTeamBean.getTeam_theme())) {
			tv_team_theme.setText(hugTeamBean.getTeam_theme());
		} else {
			tv_team_theme.setText("");
		}
		if (!Utils.isEmity(hugTeamBean.getTeam_time())) {
			// The stored team time is formatted by Utils.getData with the pattern yyyy-MM-dd HH:mm
			// before display.
			tv_team_time.setText(Utils.getData("yyyy-MM-dd HH:mm", hugTeamBean.getTeam_time()));
		} else {
			tv_team_time.setText("");
		}
		if (!Utils.isEmity(hugTeamBean.getTeam_addr())) {
			tv_team_addr.setText(hugTeamBean.getTeam_addr());
		} else {
			tv_team_addr.setText("");
		}
		if (!Utils.isEmity(hugTeamBean.getTeam_desc())) {
			tv_team_desc.setText(hugTeamBean.getTeam_desc());
		}else {
			tv_team_desc.setText("");
		}
		if (!Utils.isEmity(hugTeamBean.getReay_num())) {
			// Shown as ready count over team size: reay_num "3" and team_num "5" give "3/5". Only
			// reay_num decides whether the text is cleared.
			tv_team_num.setText(hugTeamBean.getReay_num() + "/" + hugTeamBean.getTeam_num());
		} else {
			tv_team_num.setText("");
		}
		if (!Utils.isEmity(hugTeamBean.getTeam_pic())) {
			Utils.setBitmap(context, hugTeamBean.getTeam_pic(), iv_team_pic);
		} else {
			iv_team_pic.setImageDrawable(null);
		}
		String team_type = hugTeamBean.getTeam_type();
		if (!Utils.isEmity(team_type)) {
			// team_type is a 1-based index into Constants.TEAM_TYPE_ID: "1" selects element 0 and
			// "2" selects element 1. A non-numeric value makes Integer.parseInt throw, and a
			// number outside the array's range throws on indexing.
			iv_team_type.setImageResource(Constants.TEAM_TYPE_ID[Integer.parseInt(team_type)-1]);
		} else {
			iv_team_type.setImageDrawable(null);
		}
		/**  点击赞评论 **/
		final String is_like = hugTeamBean.getIs_like();
		ImageView iv_praise = (ImageView) convertView.findViewById(R.id.iv_campus_crazy_hug_item_praise);
		// Only "0" and "1" change the selected state; any other value leaves whatever selection
		// the view already had.
		if ("0".equals(is_like)) {
			iv_praise.setSelected(false);
		}else if ("1".equals(is_like)) {
			iv_praise.setSelected(true);
		}
		iv_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The praise tap sends what 3 with only the position; the current is_like value is
				// not put in the message.
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		
		LinearLayout ll_join_1 = (LinearLayout) convertView.findViewById(R.id.ll_campus_crazy_hug_item_join_1);
		LinearLayout ll_join_2 = (LinearLayout) convertView.findViewById(R.id.ll_campus_crazy_hug_item_join_2);
		final String is_join = hugTeamBean.getIs_join();
		String user_id = hugTeamBean.getUser_id();
		/** 点击加入 **/
		if (user_id.equals(MeApplication.getMeApplication().user_id) || "1".equals(is_join)) {
			ll_join_1.setVisibility(View.GONE);
			ll_join_2.setVisibility(View.VISIBLE);
			ll_join_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 6;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});
		}else {
			ll_join_1.setVisibility(View.VISIBLE);
			ll_join_2.setVisibility(View.GONE);
			ll_join_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});
		}
	}
}
