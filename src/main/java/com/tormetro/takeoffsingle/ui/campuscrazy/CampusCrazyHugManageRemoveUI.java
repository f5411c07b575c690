/*
 * Shows the members of one team in a pull-to-refresh list and lets the current user remove them.
 * prepareData reads team_id from the launching intent and the user id from MeApplication, then
 * fetches the first page of members with getTeamUserList. The adapter is given mHandler. A
 * SET_CHIEF message carrying a list index picks that member, stores their id and bean in fields,
 * and calls removeUser. When the removal succeeds, that stored bean is taken out of listBean and
 * the adapter is refilled. Tapping a row opens UserInfoUI for that member.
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
import com.tormetro.takeoffsingle.adapter.CampusCrazyHugManageRemoveAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.HugTeamUserListBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *   包队管理踢人功能界面
 */
public class CampusCrazyHugManageRemoveUI extends BaseUI implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * 设置主队长消息
	 */
	public final static int SET_CHIEF = 0X001;
	/**
	 * Set in prepareData. It supplies the current user id and the toasts shown for server replies.
	 */
	private MeApplication application;
	/**
	 * 主队列表
	 */
	private XListView mListView;
	/**
	 * 包队适配器
	 */
	private CampusCrazyHugManageRemoveAdapter removeAdapter;
	/**
	 * 包队信息集合
	 */
	private List<HugTeamUserListBean> listBean;
	/**
	 * 包队信息总的实体类
	 */
	private HugTeamUserListBean hugTeamUserListBean;
	/**
	 * 踢人用户的id
	 */
	private String f_user_id;
	/**
	 * 队伍的id
	 */
	private String team_id;
	/**
	 * 发起者的id
	 */
	private String user_id;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_hug_manage_remove_layout);
	}

	@Override
	protected void findView_AddListener() {
		// prepareData uses mListView, so it depends on this method having run first.
		mListView = (XListView) findViewById(R.id.lv_campus_crazy_hug_manage_remove);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("T出小伙伴");
		application = MeApplication.getMeApplication();
		team_id = getIntent().getStringExtra("team_id");
		user_id = application.user_id;
		// mHandler is a field initializer, so it already exists when this line runs, even though
		// it is declared further down.
		removeAdapter = new CampusCrazyHugManageRemoveAdapter(this, mHandler);
		mListView.setAdapter(removeAdapter);
		getTeamUserList();
	}
	/**
	 * 获取主队列表数据
	 */
	private void getTeamUserList() {
		Map<String, String> map = new HashMap<String, String>();
		// Always asks for page 1 with 15 rows. onLoadMore never requests a later page.
		map.put("p", String.valueOf(1));
		map.put("num", "15");
		map.put("user_id", user_id);
		map.put("team_id", team_id);
		String url = Utils.getTempUrl(map, "Team/userlist");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mListView.setPullLoadEnable(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisHugTeamPerson(responseInfo.result);
				// Status "1" fills the list and status "0" toasts the server's info. Any other
				// status, or a failed request, leaves the list unchanged.
				if ("1".equals(returnBean.getStatus())) {
					listBean = returnBean.getListHugTeamUserList();
					// A full page of 15 or more rows turns pull-to-load on. Fewer rows, or a null
					// list, turns it off.
					if (listBean != null && listBean.size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					removeAdapter.setData(listBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}
			}
		});
	}

	@Override
	protected void onMyClick(View v) {

	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list index is position - 1, so a tap at position 3 reads listBean.get(2).
		HugTeamUserListBean userBean = listBean.get(position - 1);
		Intent intent = new Intent(this, UserInfoUI.class);
		intent.putExtra("user_id", userBean.getUser_id());
		startActivity(intent);
	}

	/**
	 * 删除包队成员
	 */
	private void removeUser() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("f_user_id", f_user_id);
		map.put("team_id", team_id);
		String url = Utils.getTempUrl(map, "Team/removeUser");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisLikeList(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					// hugTeamUserListBean is the bean picked in mHandler. remove drops the first
					// element equal to it, and setData then redraws the list.
					if (hugTeamUserListBean != null) {
						listBean.remove(hugTeamUserListBean);
					}
					removeAdapter.setData(listBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Only closes the refresh indicator. The member list is fetched once, in prepareData.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mListView.stopLoadMore();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_CHIEF:// 踢出所选成员, arg1 为列表位置
				// Ignores the message when no list has loaded yet or the list is empty.
				if (listBean == null || listBean.size() == 0) {
					return;
				}
				// Both fields must be set before removeUser runs. It sends f_user_id in the
				// request and reads hugTeamUserListBean in its success callback.
				f_user_id = listBean.get(msg.arg1).getUser_id();
				hugTeamUserListBean = listBean.get(msg.arg1);
				removeUser();
				break;

			}
		};
	};
}
