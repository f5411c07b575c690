/*
 * Binds TribeBean records to non-swiping swipe-layout rows and turns taps inside a row into
 * Messages sent to the Handler given at construction. fillValues fills in the tribe picture, name,
 * hot value and member count. It then shows either the chief request prompt or the chief's
 * picture, followed by the superior and active pictures, and then either a join button or a chat
 * button. Taps tied to a row carry the position in arg1: what 3 for join or chat, what 4 for the
 * member count, and what 5 for the chief row when the tribe has no chief. Picture taps instead
 * carry a user id in obj, with what 6.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.swipe.SwipeLayout;
import com.tormetro.takeoffsingle.swipe.adapters.BaseSwipeAdapter;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

public class CampusCrazyTribalAdapter extends BaseSwipeAdapter {
	private Context context;
	private List<TribeBean> listTribeBean;
	/**
	 * Receives every tap as a Message; listeners call sendMessage on it without a check, so it
	 * must be non-null.
	 */
	private Handler mHandler;

	public CampusCrazyTribalAdapter(Context context,
			List<TribeBean> listTribeBean,Handler mHandler) {
		super();
		this.context = context;
		this.listTribeBean = listTribeBean;
		this.mHandler = mHandler;
	}

	/**
	 * Replaces the list reference without copying it, then redraws the rows.
	 */
	public void setData(List<TribeBean> listTribeBean) {
		this.listTribeBean = listTribeBean;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.listTribeBean.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listTribeBean.get(position);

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
	public View generateView(int position, ViewGroup parent) {
		// Inflates a row and disables its swipe, so the SwipeLayout acts only as the row
		// container.
		View view = LayoutInflater.from(context).inflate(
				R.layout.campus_crazy_tribal_item, null);
		SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		layout.setSwipeEnabled(false);
		return view;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final TribeBean tribeBean = listTribeBean.get(position);
		CircleImageView iv_pic = (CircleImageView) convertView.findViewById(R.id.iv_campus_crazy_tribal_item_pic);
		if (!Utils.isEmity(tribeBean.getTribe_pic())) {
			Utils.setBitmap(context, tribeBean.getTribe_pic(), iv_pic);
		}else {
			iv_pic.setImageResource(R.drawable.icon_up_photo);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_campus_crazy_tribal_item_name);
		tv_name.setText(tribeBean.getTribe_name());
		TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_campus_crazy_tribal_item_hot);
		tv_hot.setText(tribeBean.getHot());
		TextView tv_join_member = (TextView) convertView.findViewById(R.id.tv_campus_crazy_tribal_item_join_member);
		tv_join_member.setText("已有"+tribeBean.getMember_num()+"个小伙伴加入");
		// Tapping the member count posts what 4, with the row position in arg1.
		tv_join_member.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		LinearLayout ll_chief = (LinearLayout) convertView.findViewById(R.id.ll_campus_crazy_tribal_item_chief);
		TextView tv_chief_name = (TextView) convertView.findViewById(R.id.tv_campus_crazy_tribal_item_chief_name);
		TextView tv_chief_request = (TextView) convertView.findViewById(R.id.tv_campus_crazy_tribal_item_chief_request);
		CircleImageView iv_chief_pic = (CircleImageView) convertView.findViewById(R.id.iv_campus_crazy_tribal_item_chief_pic);
		FrameLayout fl_chief_pic = (FrameLayout) convertView.findViewById(R.id.fl_campus_crazy_tribal_item_chief_pic);
		final String chief_id = tribeBean.getChief_id();
		// With no chief id, the request prompt shows, the picture frame hides, and the chief row
		// posts what 5 with the position when tapped.
		if (Utils.isEmity(chief_id)) {
			tv_chief_request.setVisibility(View.VISIBLE);
			fl_chief_pic.setVisibility(View.GONE);
			tv_chief_name.setText("酋长(暂无)");
			// The else branch clears the listener on ll_chief, so a recycled row does not keep the
			// code-5 listener from a chief-less tribe.
			ll_chief.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 5;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});
		}else {
			tv_chief_request.setVisibility(View.GONE);
			fl_chief_pic.setVisibility(View.VISIBLE);
			tv_chief_name.setText("酋长("+tribeBean.getChief_name()+")");
			ll_chief.setOnClickListener(null);
			ll_chief.setClickable(false);
			if (!Utils.isEmity(tribeBean.getChief_pic())) {
				Utils.setBitmap(context, tribeBean.getChief_pic(), iv_chief_pic);
			}else {
				iv_chief_pic.setImageResource(R.drawable.default_top);
			}
			// Tapping the chief picture posts what 6 with chief_id in obj, so the receiver gets a
			// user id rather than a row position.
			iv_chief_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = chief_id;
					mHandler.sendMessage(msg);
				}
			});
		}
		// The superior and active pictures follow one pattern: a non-empty id loads that picture,
		// or the default when the picture path is empty, and a tap posts what 6 with that id.
		final String superior_id = tribeBean.getSuperior_id();
		CircleImageView iv_superior_pic = (CircleImageView) convertView.findViewById(R.id.iv_campus_crazy_tribal_item_superior_pic);
		// With no superior id only the default picture is set; any listener from a previous row
		// is removed.
		if (!Utils.isEmity(superior_id)) {
			if (!Utils.isEmity(tribeBean.getSuperior_pic())) {
				Utils.setBitmap(context, tribeBean.getSuperior_pic(), iv_superior_pic);
			}else {
				iv_superior_pic.setImageResource(R.drawable.default_top);
			}
			iv_superior_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = superior_id;
					mHandler.sendMessage(msg);
				}
			});
		}else {
			iv_superior_pic.setImageResource(R.drawable.default_top);
			iv_superior_pic.setOnClickListener(null);
			iv_superior_pic.setClickable(false);
		}
		final String active_id = tribeBean.getActive_id();
		CircleImageView iv_active_pic = (CircleImageView) convertView.findViewById(R.id.iv_campus_crazy_tribal_item_active_pic);
		// Same rule as the superior picture: an empty id resets the image and removes any earlier
		// listener.
		if (!Utils.isEmity(active_id)) {
			if (!Utils.isEmity(tribeBean.getActive_pic())) {
				Utils.setBitmap(context, tribeBean.getActive_pic(), iv_active_pic);
			}else {
				iv_active_pic.setImageResource(R.drawable.default_top);
			}
			iv_active_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 6;
					msg.obj = active_id;
					mHandler.sendMessage(msg);
				}
			});
		}else {
			iv_active_pic.setImageResource(R.drawable.default_top);
			iv_active_pic.setOnClickListener(null);
			iv_active_pic.setClickable(false);
		}
		LinearLayout ll_join = (LinearLayout) convertView.findViewById(R.id.ll_campus_crazy_tribal_item_join);
		LinearLayout ll_chat = (LinearLayout) convertView.findViewById(R.id.ll_campus_crazy_tribal_item_chat);
		String is_join = tribeBean.getIs_join();
		// Only the literal "1" counts as joined: members see the chat button, and everyone else
		// sees the join button.
		if ("1".equals(is_join)) {
			ll_join.setVisibility(View.GONE);
			ll_chat.setVisibility(View.VISIBLE);
			// Both buttons post the same what 3 with the position, so the message itself does not
			// say which button was tapped.
			ll_chat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});

		}else {
			ll_join.setVisibility(View.VISIBLE);
			ll_chat.setVisibility(View.GONE);
			ll_join.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

}
