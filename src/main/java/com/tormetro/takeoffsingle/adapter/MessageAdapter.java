package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.swipe.SwipeLayout;
import com.tormetro.takeoffsingle.swipe.adapters.BaseSwipeAdapter;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.util.List;

/**
 * Conversation list with a swipe-out menu; tapping the menu sends what=13 with the row position to
 * the handler.
 */
public class MessageAdapter extends BaseSwipeAdapter {

	private Context context;
	private List<MessageBean> listMessageBean;
	private Handler mHandler;

	public MessageAdapter(Context context, List<MessageBean> listMessageBean, Handler mHandler) {
		this.context = context;
		this.listMessageBean = listMessageBean;
		this.mHandler = mHandler;
	}

	public void setData(List<MessageBean> listMessageBean) {
		this.listMessageBean = listMessageBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and fillValues still assume it is non-null.
		return listMessageBean == null ? 0 : listMessageBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessageBean.get(position);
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
	 * The position captured here is the one at creation; since the base class may reuse this view
	 * for other rows, the menu click can report a stale position.
	 */
	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.message_item, null);
		final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
		view.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = 13;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
				// The swipe is closed after sending so the row is back in place when the list
				// changes.
				swipeLayout.close();

			}
		});
		return view;
	}

	@Override
	public void fillValues(int position, View convertView) {
		MessageBean messageBean = listMessageBean.get(position);
		CircleImageView iv_pic = (CircleImageView) convertView.findViewById(R.id.iv_message_item_pic);
		if (!Utils.isEmity(messageBean.getPic())) {
			Utils.setBitmap(context, messageBean.getPic(), iv_pic);
		} else {
			iv_pic.setImageResource(R.drawable.default_top);
		}

		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_message_item_name);
		if (!Utils.isEmity(messageBean.getName())) {
			tv_name.setText(messageBean.getName());
		} else {
			tv_name.setText("");
		}
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_message_item_time);
		String t = messageBean.getT();
		if (!Utils.isEmity(t)) {
			// The raw time string t is formatted by Utils.getStandardDate before display.
			tv_time.setText(Utils.getStandardDate(t));
		} else {
			tv_time.setText("");
		}

		TextView tv_l = (TextView) convertView.findViewById(R.id.tv_message_item_l);
		// the message kind decides the tag label and how the last message is shown
		String l = messageBean.getL();
		TextView tv_mess = (TextView) convertView.findViewById(R.id.tv_message_item_last_mess);
		// Kinds 1 to 3 show only the content; 4 to 8 prefix it with the sender name; 9 replaces
		// name and avatar with the system entry. Other kinds leave the tag and message text from
		// whatever row used this view before.
		if ("1".equals(l)) {
			tv_l.setVisibility(View.GONE);
			tv_mess.setText(messageBean.getContent());
		} else if ("2".equals(l)) {
			tv_l.setText("[部落消息]");
			tv_l.setVisibility(View.VISIBLE);
			tv_mess.setText(messageBean.getContent());
		} else if ("3".equals(l)) {
			tv_l.setText("[抱团消息]");
			tv_l.setVisibility(View.VISIBLE);
			tv_mess.setText(messageBean.getContent());
		} else if ("4".equals(l)) {
			tv_l.setText("[部落消息]");
			tv_l.setVisibility(View.VISIBLE);
			tv_mess.setText(messageBean.getName() + messageBean.getContent());
		} else if ("5".equals(l)) {
			tv_l.setText("[抱团消息]");
			tv_l.setVisibility(View.VISIBLE);
			tv_mess.setText(messageBean.getName() + messageBean.getContent());
		} else if ("6".equals(l)) {
			tv_l.setVisibility(View.GONE);
			tv_mess.setText(messageBean.getName() + messageBean.getContent());
		} else if ("7".equals(l)) {
			tv_l.setText("[抱团消息]");
			tv_l.setVisibility(View.VISIBLE);
			tv_mess.setText(messageBean.getName() + messageBean.getContent());
		} else if ("8".equals(l)) {
			tv_l.setText("[抱团消息]");
			tv_l.setVisibility(View.VISIBLE);
			tv_mess.setText(messageBean.getName() + messageBean.getContent());
		} else if ("9".equals(l)) {
			// Kind 9 overrides the name and picture set above, so it has to run after them.
			tv_name.setText("系统消息");
			tv_l.setVisibility(View.GONE);
			tv_mess.setText(messageBean.getContent());
			iv_pic.setImageResource(R.drawable.ic_launcher);
		}
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_message_item_num);
		int num = messageBean.getNum();
		// A zero or negative unread count hides the badge but keeps its space, because it is set
		// INVISIBLE, not GONE.
		if (num > 0) {
			tv_num.setText(String.valueOf(num));
			tv_num.setVisibility(View.VISIBLE);
		} else {
			tv_num.setVisibility(View.INVISIBLE);
		}
	}
}
