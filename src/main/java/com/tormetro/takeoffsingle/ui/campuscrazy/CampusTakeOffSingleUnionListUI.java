/*
 * Shows one page of users at a time from the User/likelist endpoint, filtered by the "type" extra,
 * and lets the user act on each row. prepareData sets up the list and adapter, shows the guide
 * dialog if the "leading" flag is still set, and loads page 1. Pull-to-refresh and load-more set
 * currertPage and isRef before calling getLikeList, whose success callback either replaces the
 * list or appends to it. The adapter and the guide dialog both get mHandler, whose message codes
 * start remove, like, follow or chat requests, or clear the guide flag. The userBean field keeps
 * the user most recently acted on through mHandler.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusTakeOffSingleUnionListAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园版-脱单大联盟-谁喜欢我，我喜欢谁，互相喜欢
 */
public class CampusTakeOffSingleUnionListUI extends BaseUI implements XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	/**
	 * Backs the adapter and onItemClick. Refresh replaces the whole reference; load-more appends
	 * to it.
	 */
	private List<UserBean> listBean;

	private XListView mListView;
	private MeApplication application;
	private CampusTakeOffSingleUnionListAdapter adapter;

	/**
	 * Set by every mHandler case except 5 before its request is sent. removeUser's success
	 * callback reads it when the response comes back.
	 */
	private UserBean userBean;

	/**
	 * 页数
	 */
	private int currertPage;
	/**
	 * 是否是刷新
	 */
	private boolean isRef;

	/**
	 * 类型
	 */
	private String type;

	@Override
	protected void loadViewLayout()
	{
		this.setContentView(R.layout.campus_takeoffsingle_union_list);
	}

	@Override
	protected void findView_AddListener()
	{
		mListView = (XListView) this.findViewById(R.id.lv_campus_takeoffsingle_union_list);

		mListView.setOnItemClickListener(this);

		// Load-more starts off and is switched on only after a page comes back with at least 15
		// users.
		mListView.setPullLoadEnable(false);

		mListView.setPullRefreshEnable(true);

		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData()
	{
		listBean = new ArrayList<UserBean>();

		application = MeApplication.getMeApplication();

		// Also sent as the request's "type" parameter and passed to the adapter. A value other
		// than "1", "2" or "3" leaves the title as it is.
		type = this.getIntent().getStringExtra("type");

		if ("2".equals(type))
			this.setTitle("喜欢我的");
		else if ("1".equals(type))
			this.setTitle("我喜欢的");
		else if ("3".equals(type)) this.setTitle("相互喜欢的");

		currertPage = 1;

		isRef = true;

		// The adapter gets mHandler so row buttons can send their actions back here as messages.
		adapter = new CampusTakeOffSingleUnionListAdapter(this, listBean, type, mHandler);
		mListView.setAdapter(adapter);

		// Defaults to true when the key is unset, so the guide shows until message 5 stores false.
		boolean leading = MyConfig.getConfig(this, "config", "leading", true);

		if (leading)
		{

			DialogUtil.showGuideDialog(this, R.drawable.leading, mHandler);

		}
		// currertPage is 1 and isRef is true here, so the first result replaces the empty list.
		getLikeList();
	}

	/**
	 * 获取喜欢列表
	 */
	private void getLikeList()
	{

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		// Page size 15 must match the ">= 15" check in onSuccess, which decides whether another
		// page may exist.
		map.put("num", "15");
		map.put("name", "");
		map.put("type", type);
		String url = Utils.getTempUrl(map, "User/likelist");

		HttpUtils httpUtils = new HttpUtils();
		// Zero retries, so each request is tried once and a failure goes straight to onFailure.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// The spinner to stop depends on isRef: the refresh header on refresh, the footer
				// on load-more.
				mListView.setPullLoadEnable(false);
				if (isRef)mListView.stopRefresh();
				else mListView.stopLoadMore();
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos)
			{
				// 解析返回的json
				RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(infos.result);

				if ("1".equals(returnBean.getStatus()))
				{
					// On refresh listBean becomes the parsed list object itself. Only the append
					// branch checks that list for null.
					if (isRef) listBean = returnBean.getListUserBean();
					else if (returnBean.getListUserBean() != null) listBean.addAll(returnBean.getListUserBean());
					// A full page enables load-more and a short one disables it. For example, 15
					// users enables it and 7 users disables it.
					if (returnBean.getListUserBean() != null && returnBean.getListUserBean().size() >= 15)
					// 启用上拉加载更多
					mListView.setPullLoadEnable(true);
					else // 禁用上拉加载更多
						mListView.setPullLoadEnable(false);
					adapter.setData(listBean);

				}
				else if ("0".equals(returnBean.getStatus()))
				{
					// Status "0" shows the server's info text and turns off load-more, leaving the
					// list unchanged.
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}
				// Runs for any status, so the spinner always stops once a response arrives.
				if (isRef) mListView.stopRefresh();
				else mListView.stopLoadMore();
			}
		});
	}

	/**
	 * 删除用户
	 */
	private void removeUser(String f_user_id)
	{

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("f_user_id", f_user_id);

		String url = Utils.getTempUrl(map, "User/removeNearUser");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos)
			{
				// 解析返回的json
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(infos.result);

				if ("1".equals(returnBean.getStatus()))
				{
					// Removes by equals() the UserBean carried in the last message, then pushes
					// the list back to the adapter.
					listBean.remove(userBean);
					adapter.setData(listBean);
				}
				else if ("0".equals(returnBean.getStatus()))
				{

				}
			}
		});
	}

	/**
	 * 喜欢用户
	 */
	private void likeUser(String f_user_id)
	{

		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("f_user_id", f_user_id);

		String url = Utils.getTempUrl(map, "User/likeUser");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos)
			{
				// 解析返回的json
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(infos.result);

				// The status is parsed but nothing is done for either value, and failures are
				// silent.
				if ("1".equals(returnBean.getStatus()))
				{

				}
				else if ("0".equals(returnBean.getStatus()))
				{

				}
			}
		});
	}

	/**
	 * 关注用户
	 */
	private void followUser(String f_user_id)
	{

		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", f_user_id);
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/followUser");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos)
			{

				// 解析返回的json
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(infos.result);

				if ("1".equals(returnBean.getStatus()))
				{
					// Both statuses show the server's info text; only a transport failure stays
					// silent.
					application.showToast(returnBean.getInfo());
				}
				else if ("0".equals(returnBean.getStatus()))
				{
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	@Override
	protected void onMyClick(View v)
	{

	}

	@Override
	protected void back()
	{
		this.finish();
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{

			// ----------------取消喜欢------------------
			case 1:
				// Case 1 unlikes a user. The row disappears only after the server confirms, in
				// removeUser.
				userBean = (UserBean) msg.obj;
				removeUser(userBean.getUser_id());
				break;
			// ---------------喜欢----------------
			case 2:
				userBean = (UserBean) msg.obj;
				likeUser(userBean.getUser_id());
				break;
			// ---------------关注-------------------
			case 3:
				userBean = (UserBean) msg.obj;
				followUser(userBean.getUser_id());
				break;
			// ---------------聊天----------------
			case 4:
				// 跳转个人聊天
				userBean = (UserBean) msg.obj;
				// Opens a one-to-one chat, with the chosen user's id as the chat target.
				Intent intent1 = new Intent(CampusTakeOffSingleUnionListUI.this, ChatUI.class);
				intent1.putExtra("t_id", userBean.getUser_id());
				intent1.putExtra("t_type", Constants.CHAT_TYPE_PERSONAL);
				startActivity(intent1);
				break;

			case 5:

				// Case 5 clears the guide flag so the dialog is not shown again. It then falls
				// through to default, which only breaks.
				MyConfig.setConfig(CampusTakeOffSingleUnionListUI.this, "config", "leading", false);
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh()
	{
		// Resets to page 1 and marks the load as a refresh, so the result replaces the list.
		currertPage = 1;
		isRef = true;
		getLikeList();
	}

	@Override
	public void onLoadMore()
	{
		// The page number goes up before the request and isRef is false, so the result is
		// appended.
		currertPage++;
		isRef = false;
		getLikeList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position is offset by one for the list's header row. Position 1 maps to listBean
		// index 0.
		UserBean bean = listBean.get(position - 1);

		// 个人详情
		Intent intent = new Intent(CampusTakeOffSingleUnionListUI.this, UserInfoUI.class);
		intent.putExtra("user_id", bean.getUser_id());
		startActivity(intent);
	}
}
