/*
 * Lists the signed-in user's conversations from MessageBean rows in "single.db", newest first by
 * column t. The same query reloads the list from onResume, pull-to-refresh, a broadcast with this
 * class's name as its action, and handler message 100; each reload replaces listMessageBean and
 * passes it to MessageAdapter. Tapping a row opens a chat, tribe, team or user screen chosen by
 * the row's l value. Handler message 13 deletes one row. The handler is stored as
 * application.mess_handler on every resume.
 */
package com.tormetro.takeoffsingle.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.MessageAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyHugDataUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalDetailUI;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MessageUI extends BaseUI implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private DbUtils dbUtils;

	private XListView mListView;

	private MessageAdapter adapter;

	/**
	 * Backing list for the adapter; each reload swaps in a new instance, so code must read this
	 * field again instead of holding the old list.
	 */
	private List<MessageBean> listMessageBean;

	private MeApplication application;

	/**
	 * Registered in prepareData and unregistered in onDestroy; the two calls must stay paired.
	 */
	private MessageListReceiver messageListReceiver;

	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.message);
	}

	@Override
	protected void findView_AddListener() {

		mListView = (XListView) findViewById(R.id.lv_message);
		mListView.setOnItemClickListener(this);

		// Only pull-to-refresh is enabled, and it calls onRefresh.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {

		setTitleHideBack("消息");

		messageListReceiver = new MessageListReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Senders must use this exact action string, which equals this class's full name, to
		// trigger a reload.
		intentFilter.addAction("com.tormetro.takeoffsingle.ui.message.MessageUI");
		registerReceiver(messageListReceiver, intentFilter);

		application = MeApplication.getMeApplication();
		listMessageBean = new ArrayList<MessageBean>();
		if (dbUtils == null) {

			dbUtils = DbUtils.create(MessageUI.this, "single.db");

		}

		// The adapter gets mHandler; message 13 expects the index of the row to delete in arg1.
		adapter = new MessageAdapter(MessageUI.this, listMessageBean, mHandler);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onMyClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (listMessageBean != null && listMessageBean.size() >= 0) {

			// The tapped position is one higher than the list index, so position 1 maps to bean 0.
			MessageBean messageBean = listMessageBean.get(position - 1);

			// 消息类型
			String messageType = messageBean.getL();

			// Type "1" keys the personal chat by u, while types "2" and "3" key tribe and hu chats
			// by b.
			if ("1".equals(messageType)) {
				// 点对点聊天
				Intent intent = new Intent(MessageUI.this, ChatUI.class);
				intent.putExtra("t_id", messageBean.getU());
				intent.putExtra("t_type", Constants.CHAT_TYPE_PERSONAL);
				startActivity(intent);
			} else if ("2".equals(messageType)) {
				// 群聊天
				Intent intent_group = new Intent(MessageUI.this, ChatUI.class);
				intent_group.putExtra("t_id", messageBean.getB());
				intent_group.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
				startActivity(intent_group);
			} else if ("3".equals(messageType)) {
				
				Intent intent = new Intent(MessageUI.this, ChatUI.class);
				intent.putExtra("t_id", messageBean.getB());
				intent.putExtra("t_type", Constants.CHAT_TYPE_HU);
				startActivity(intent);
			} else if ("4".equals(messageType)) {
				// Types "5", "7" and "8" all open the same team screen with b as team_id.
				Intent intent_tribe = new Intent(MessageUI.this, CampusCrazyTribalDetailUI.class);
				intent_tribe.putExtra("tribe_id", messageBean.getB());
				startActivity(intent_tribe);
			} else if ("5".equals(messageType)) {
				Intent intent_hu = new Intent(MessageUI.this, CampusCrazyHugDataUI.class);
				intent_hu.putExtra("team_id", messageBean.getB());
				startActivity(intent_hu);
			} else if ("6".equals(messageType)) {
				Intent intent_userinfo = new Intent(MessageUI.this, UserInfoUI.class);
				intent_userinfo.putExtra("user_id", messageBean.getU());
				startActivity(intent_userinfo);
			} else if ("7".equals(messageType)) {
				Intent intent_hu = new Intent(MessageUI.this, CampusCrazyHugDataUI.class);
				intent_hu.putExtra("team_id", messageBean.getB());
				startActivity(intent_hu);
			} else if ("8".equals(messageType)) {
				Intent intent_hu = new Intent(MessageUI.this, CampusCrazyHugDataUI.class);
				intent_hu.putExtra("team_id", messageBean.getB());
				startActivity(intent_hu);
			}
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		// 在此刷新消息列表
		application.mess_handler = mHandler;
		listMessageBean = new ArrayList<MessageBean>();
		try {
			// The true flag orders by t descending, so the newest conversation is first.
			listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class)
					.where("user_id", "=", application.user_id).orderBy("t", true));

		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter.setData(listMessageBean);

		// Notifies the tab receiver after every reload; unlike the delete case, it sends no isShow
		// extra.
		Intent intent = new Intent("com.tormetro.takeoffsingle.ui.TabReceiver");
		sendBroadcast(intent);

	}

	@Override
	protected void back() {

		exit();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageListReceiver);
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 13// 删除某个消息记录
				:
				int size = listMessageBean.size();
				// An out-of-range index skips the delete, but the tab broadcast below is still
				// sent; for example size 3 with arg1 3 deletes nothing.
				if (msg.arg1 < size) {

					MessageBean messageBean = listMessageBean.get(msg.arg1);
					try {
						dbUtils.delete(messageBean);
						// The database row is deleted first, and the bean is removed from the list
						// only if that succeeds.
						listMessageBean.remove(messageBean);
						adapter.setData(listMessageBean);
					} catch (DbException e) {
						e.printStackTrace();
					}

				}

				Intent intent = new Intent("com.tormetro.takeoffsingle.ui.TabReceiver");
				intent.putExtra("isShow", false);
				sendBroadcast(intent);

				break;

			case 100:
				// Message 100 runs the same reload as onResume, without the tab broadcast.
				listMessageBean = new ArrayList<MessageBean>();
				try {
					listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class)
							.where("user_id", "=", application.user_id).orderBy("t", true));

				} catch (DbException e) {
					e.printStackTrace();
				}
				adapter.setData(listMessageBean);
				break;

			}
		}

	};

	public class MessageListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any broadcast with the registered action reloads from the database; its extras are
			// ignored.
			listMessageBean = new ArrayList<MessageBean>();
			try {
				listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class)
						.where("user_id", "=", application.user_id).orderBy("t", true));

			} catch (DbException e) {
				e.printStackTrace();
			}
			adapter.setData(listMessageBean);

		}

	}

	@Override
	public void onRefresh() {

		listMessageBean = new ArrayList<MessageBean>();
		try {
			listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class)
					.where("user_id", "=", application.user_id).orderBy("t", true));

		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter.setData(listMessageBean);

		// Ends the pull-refresh state after the synchronous reload has finished.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

}
