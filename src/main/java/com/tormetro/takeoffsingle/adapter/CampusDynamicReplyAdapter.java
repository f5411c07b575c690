/*
 * Lists ReplyBean notifications, each row showing the sender's avatar, name, time, profile badges
 * and a line telling whether the entry is a reply, a like, a PK or a vote. setData swaps in a new
 * list and redraws; until then getCount reports zero, so no row is built. getView finds every
 * child view again on each call and fills it from the bean at that position. It also binds two
 * click handlers: the avatar opens UserInfoUI with the sender's user_id, and the reply view opens
 * CampusCrazyDynamicDetail with the entry's blog_id.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.ReplyBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyDynamicDetail;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

public class CampusDynamicReplyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setData is called; setData stores the caller's list reference as given.
	 */
	private List<ReplyBean> list;
	
	public CampusDynamicReplyAdapter(Context context) {
		this.context = context;
	}
	
	public void setData(List<ReplyBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the list asks for no rows before data is
		// set.
		if (list == null || list.size() == 0) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent. A non-null convertView is a recycled row whose child
			// views still show the previous item until they are overwritten below.
			convertView = View.inflate(context, R.layout.campus_dynamic_reply_item, null);
		}
		CircleImageView iv_pic = (CircleImageView) convertView.findViewById(R.id.iv_campus_dynamic_reply_item_user_pic);
		TextView tv_nick = (TextView) convertView.findViewById(R.id.tv_campus_dynamic_reply_item_user_nick);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_campus_dynamic_reply_item_time);
		ImageView iv_sex = (ImageView) convertView.findViewById(R.id.iv_certification_all_sex);
		TextView tv_class = (TextView) convertView.findViewById(R.id.tv_certification_all_class);
		ImageView iv_chief = (ImageView) convertView.findViewById(R.id.iv_certification_all_chief);
		ImageView iv_ambassador = (ImageView) convertView.findViewById(R.id.iv_certification_all_ambassador);
		TextView tv_department = (TextView) convertView.findViewById(R.id.tv_certification_all_department);
		TextView tv_love = (TextView) convertView.findViewById(R.id.tv_certification_all_love);
		TextView tv_labels = (TextView) convertView.findViewById(R.id.tv_certification_all_labels);
		ImageView iv_wechat = (ImageView) convertView.findViewById(R.id.iv_certification_all_wechat);
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_campus_dynamic_reply_item_type);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_campus_dynamic_reply_item_content);
		// The listeners below capture this final bean, and new ones are set on every bind, so a
		// recycled row opens the item it currently shows.
		final ReplyBean replyBean = list.get(position);
		if (!Utils.isEmity(replyBean.getUser_pic())) {
			Utils.setBitmap(context, replyBean.getUser_pic(), iv_pic);
		}else {
			iv_pic.setImageResource(R.drawable.default_top);
		}
		iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoUI.class);
				intent.putExtra("user_id", replyBean.getUser_id());
				context.startActivity(intent);
			}
		});
		// Name and time are written only when present; otherwise the row keeps its previous text.
		if (!Utils.isEmity(replyBean.getUser_name())) {
			tv_nick.setText(replyBean.getUser_name());
		}
		if (!Utils.isEmity(replyBean.getAdd_time())) {
			tv_time.setText(Utils.getStandardDate(replyBean.getAdd_time()));
		}
		String user_sex = replyBean.getUser_sex();
		// Sex codes: "1" shows the man icon, "2" the woman icon, and any other value or null hides
		// the icon.
		if ("1".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.man);
		} else if ("2".equals(user_sex)) {
			iv_sex.setVisibility(View.VISIBLE);
			iv_sex.setImageResource(R.drawable.women);
		} else {
			iv_sex.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(replyBean.getClass_id())) {
			tv_class.setVisibility(View.VISIBLE);
			tv_class.setText(Utils.getClassName(replyBean.getClass_id()));
		} else {
			tv_class.setVisibility(View.GONE);
		}
		String chief = replyBean.getChief();
		// Unlike sex, only "1" and "0" change the chief badge; any other value keeps the
		// visibility the recycled row already had. The ambassador and WeChat badges below follow
		// the same rule.
		if ("1".equals(chief)) {
			iv_chief.setVisibility(View.VISIBLE);
		}else if ("0".equals(chief)){ 
			iv_chief.setVisibility(View.GONE);
		}
		String ambassador = replyBean.getIs_ab();
		if ("1".equals(ambassador)) {
			iv_ambassador.setVisibility(View.VISIBLE);
		}else if ("0".equals(ambassador)) {
			iv_ambassador.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(replyBean.getDepartment_type())) {
			tv_department.setVisibility(View.VISIBLE);
			tv_department.setText(Utils.getDepartmentName(replyBean.getDepartment_type()));
		}else{
			tv_department.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(replyBean.getLove_state())) {
			tv_love.setVisibility(View.VISIBLE);
			tv_love.setText(Utils.getLoveState(replyBean.getLove_state()));
		}else{
			tv_love.setVisibility(View.GONE);
		}
		if (!Utils.isEmity(replyBean.getUser_hobby())) {
			tv_labels.setVisibility(View.VISIBLE);
			tv_labels.setText(replyBean.getUser_hobby());
		}else{
			tv_labels.setVisibility(View.GONE);
		}
		String wx_auth = replyBean.getWx_auth();
		if ("1".equals(wx_auth)) {
			iv_wechat.setVisibility(View.VISIBLE);
		}else if ("0".equals(wx_auth)) {
			iv_wechat.setVisibility(View.GONE);
		}
		String type = replyBean.getType();
		// Type "1" is the only one that shows content text; "2", "3" and "4" hide it. A type
		// outside 1 to 4 sets neither view, so both keep their earlier state.
		if ("1".equals(type)) {
			tv_type.setText("回复了你");
			tv_content.setVisibility(View.VISIBLE);
			// Empty content leaves the content view's earlier text in place while it is visible.
			if (!Utils.isEmity(replyBean.getContent())) {
				tv_content.setText(replyBean.getContent());
			}
		} else if ("2".equals(type)) {
			tv_content.setVisibility(View.GONE);
			tv_type.setText("赞了你");
		} else if ("3".equals(type)) {
			tv_content.setVisibility(View.GONE);
			tv_type.setText("PK了你");
		} else if ("4".equals(type)) {
			tv_content.setVisibility(View.GONE);
			tv_type.setText("投票了你");
		}
		TextView tv_reply = (TextView) convertView.findViewById(R.id.tv_campus_dynamic_reply_item_reply);
		tv_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CampusCrazyDynamicDetail.class);
				intent.putExtra("blog_id", replyBean.getBlog_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
