/*
 * Lists users found for a hometown id passed in the launching Intent, in pages of 15 through a
 * pull-to-refresh XListView. Refresh resets to page 1 and replaces the list; load-more moves to
 * the next page and appends. The shared isRef flag tells the single response callback whether to
 * replace or append, and whether to stop the refresh or the load-more animation. Tapping a row
 * opens that user's profile.
 */
package com.tormetro.takeoffsingle.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.BuddyAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找小伙伴结果
 */
public class BuddySearchInformationUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private XListView mListView;
	private BuddyAdapter adapter;
	private List<UserBean> listUserBean;

	private String hometown_id;
	private MeApplication application;
	/**
	 * 1-based page number sent as "p"; reset by refresh and increased by load-more.
	 */
	private int currertPage;
	/**
	 * True while the pending request is a refresh; the callback reads it to choose between
	 * replacing and appending.
	 */
	private boolean isRef;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.buddy_lookup_list);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_buddy_lookup_list);
		mListView.setOnItemClickListener(this);
		// Load-more stays off until a full page of results arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("家乡查找");

		application = MeApplication.getMeApplication();
		listUserBean = new ArrayList<UserBean>();
		hometown_id = getIntent().getStringExtra("hometown_id");
		currertPage = 1;
		isRef = true;
		adapter = new BuddyAdapter(this, listUserBean);
		mListView.setAdapter(adapter);

		// The first load is handled as a refresh of page 1.
		getSearch();
	}

	@Override
	protected void onMyClick(View v) {
	}

	private void getSearch() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		map.put("num", "15");
		map.put("hometown_id", hometown_id);

		String url = Utils.getTempUrl(map, "User/search");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// After a failure, load-more is turned off and whichever animation was running is
				// stopped.
				mListView.setPullLoadEnable(false);
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					// A refresh replaces the list wholesale, while load-more appends. Example:
					// page 2 returning 15 users after 15 gives 30 rows, and load-more stays on.
					if (isRef) {
						listUserBean = returnBean.getListUserBean();
					} else if (returnBean.getListUserBean() != null) {
						listUserBean.addAll(returnBean.getListUserBean());
					}
					// A full page of 15 makes more pages possible; a page that comes back short
					// turns load-more off.
					if (returnBean.getListUserBean() != null && returnBean.getListUserBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					adapter.setData(listUserBean);
				} else if ("0".equals(returnBean.getStatus())) {
					// Status "0" ends paging; other statuses leave load-more as it was.
					mListView.setPullLoadEnable(false);
				}
				// The pending animation is stopped for every response status.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position 0 is the list header
		UserBean userBean = listUserBean.get(position - 1);
		Intent intent = new Intent(this, UserInfoUI.class);
		intent.putExtra("user_id", userBean.getUser_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		getSearch();
	}

	@Override
	public void onLoadMore() {
		// The page is increased before the request is sent, so the request asks for the next page.
		currertPage++;
		isRef = false;
		getSearch();
	}

	@Override
	protected void back() {
		finish();
	}

}
