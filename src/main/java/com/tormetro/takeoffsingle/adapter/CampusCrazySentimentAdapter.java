/*
 * Binds a ranked list of UserBean records to swipe-layout rows whose swipe gesture is turned off.
 * The caller supplies the list at construction or through setData, and getCount and getItem read
 * straight from it. generateView inflates a row, then fillValues copies one user's rank, picture,
 * popularity, name, school, sex, class, badges, department, love state and hobbies onto that row.
 * List order is the rank order, so position 0 is shown as rank 1.
 */
package com.tormetro.takeoffsingle.adapter;

import android.annotation.SuppressLint;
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

@SuppressLint("ResourceAsColor")
public class CampusCrazySentimentAdapter extends BaseSwipeAdapter {
	/**
	 * Supplied by the caller and used for inflating rows, reading colours and loading pictures.
	 */
	private Context context;
	/**
	 * Backing list read by every getter and by fillValues; it must be non-null, because getCount
	 * calls size on it directly, and it is held by reference rather than copied.
	 */
	private List<UserBean> listBean;

	public CampusCrazySentimentAdapter(Context context,
			List<UserBean> listBean) {
		super();
		this.context = context;
		this.listBean = listBean;
	}

	/**
	 * Swaps in a new list reference and asks the adapter to redraw, so later changes to the old
	 * list no longer show.
	 */
	public void setData(List<UserBean> listBean) {
		this.listBean = listBean;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listBean.get(position);

	}

	/**
	 * The id is just the position, so ids shift whenever the list is reordered or replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row uses the same view id, which generateView uses to find the SwipeLayout in the
	 * inflated row.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Each row is inflated without a parent, and swiping is disabled on its SwipeLayout, so
		// rows behave as plain, non-swiping items.
		View view = LayoutInflater.from(context).inflate(
				R.layout.campus_crazy_sentiment_item, null);
		SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		layout.setSwipeEnabled(false);
		return view;
	}

	/**
	 * Looks up every child view on each call and sets each one in both branches of its check, so a
	 * row view reused for another user carries nothing over from the earlier user.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void fillValues(int position, View convertView) {
		ImageView iv_rank = (ImageView) convertView.findViewById(R.id.iv_campus_crazy_sentiment_item_rank);
		TextView tv_rank = (TextView) convertView.findViewById(R.id.tv_campus_crazy_sentiment_item_rank);
		TextView tv_pop = (TextView) convertView.findViewById(R.id.tv_user_center_pop);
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
		// Only the top three positions get a medal image, chosen from getIds by position: position
		// 0 shows the first icon with white text "1" over it, while position 4 hides the image and
		// shows "5" in black.
		if (position<3) {
			iv_rank.setImageResource(getIds()[position]);
			iv_rank.setVisibility(View.VISIBLE);
			tv_rank.setText(String.valueOf((position+1)));
			tv_rank.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			iv_rank.setVisibility(View.GONE);
			tv_rank.setText(String.valueOf((position+1)));
			tv_rank.setTextColor(context.getResources().getColor(R.color.black));
		}
		// Loads the remote picture when Utils.isEmity reports the path as present; otherwise it
		// falls back to a bundled default image.
		if (!Utils.isEmity(userBean.getUser_pic())) {
			Utils.setBitmap(context, userBean.getUser_pic(), iv_userpic);
		}else {
			iv_userpic.setImageResource(R.drawable.default_top);
		}
		String auth_state = userBean.getAuth_state();
		// The auth badge appears only for the exact string "5"; any other value, including null,
		// hides it, because equals is called on the literal.
		if ("5".equals(auth_state)) {
			iv_auth_state.setVisibility(View.VISIBLE);
		}else {
			iv_auth_state.setVisibility(View.GONE);
		}
		// The label prefix is always written, so an empty pop value leaves only the prefix
		// showing.
		if (!Utils.isEmity(userBean.getPop())) {
			tv_pop.setText("人气值："+userBean.getPop());
		}else {
			tv_pop.setText("人气值：");
		}
		if (!Utils.isEmity(userBean.getUser_name())) {
			tv_nickname.setText(userBean.getUser_name());
		}else {
			tv_nickname.setText("");
		}
		if (!Utils.isEmity(userBean.getSchool_name())) {
			tv_school.setVisibility(View.VISIBLE);
			tv_school.setText(userBean.getSchool_name());
		}else {
			tv_school.setVisibility(View.GONE);
		}
		String user_sex = userBean.getUser_sex();
		// Sex values "1" and "2" pick different icons, and any other value hides the icon.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		}else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		}else {
			iv_sex.setVisibility(View.GONE);
		}
		// Class, department and love state arrive as codes and are turned into display text by
		// Utils helpers; an empty code hides the field.
		if (!Utils.isEmity(userBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(userBean.getClass_id()));
		}else {
			tv_class.setVisibility(View.GONE);
		}
		String chief = userBean.getChief();
		// The chief, ambassador and wx_auth flags each show their badge only for the string "1".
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
		}else {
			tv_department.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(userBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(userBean.getLove_state()));
		}else {
			tv_love.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(userBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(userBean.getUser_hobby());
		}else {
			tv_labels.setVisibility(View.GONE);
		}
		String wx_auth = userBean.getWx_auth();
		if ("1".equals(wx_auth)) {
			iv_wechat.setVisibility(View.VISIBLE);
		}else {
			iv_wechat.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new three-element array on each call; indexes 0 to 2 match ranks 1 to 3, so it may
	 * only be indexed with positions below 3, which the caller's check ensures.
	 */
	private int[] getIds(){
		return new int[]{R.drawable.icon_ranking_one,R.drawable.icon_ranking_two,R.drawable.icon_ranking_three};
	}

}
