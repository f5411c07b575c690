/*
 * Shows a paged list of the users who visited the current user's profile, fetched from
 * User/visit_log 15 at a time. prepareData and onRefresh reset to page 1 with isRef set, and
 * onLoadMore moves to the next page with isRef cleared. getVisitLog sends the GET request, and its
 * callback either replaces or extends listBean, then pushes it into the shared BuddyAdapter. isRef
 * also decides whether the callback stops the refresh header or the load-more footer. Tapping a
 * row opens UserInfoUI for that user.
 */
package com.tormetro.takeoffsingle.ui.me;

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
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeeMeListUI extends BaseUI implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private BuddyAdapter adapter;
	private MeApplication application;
	/**
	 * Backing list for the adapter and for onItemClick; a refresh replaces it with the server's
	 * list and a load-more appends to it.
	 */
	private List<UserBean> listBean;
	/**
	 * 1-based page number sent as "p"; set to 1 on refresh and incremented on load-more.
	 */
	private int currertPage;
	/**
	 * True when the request in flight is a refresh (replace the list, stop the header), false for
	 * load-more (append, stop the footer); the callback reads whatever value the last started
	 * request set.
	 */
	private boolean isRef;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.see_me);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_see_me);
		mListView.setOnItemClickListener(this);
		// Load-more starts off and is turned on only after a page comes back full.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("谁看过我");
		application = MeApplication.getMeApplication();
		listBean = new ArrayList<UserBean>();
		// The adapter starts with the empty list; later contents reach it through setData.
		adapter = new BuddyAdapter(SeeMeListUI.this, listBean);
		mListView.setAdapter(adapter);
		// The first load is treated as a refresh of page 1.
		currertPage = 1;
		isRef = true;
		getVisitLog();
	}

	@Override
	protected void onMyClick(View v) {
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 谁看过我
	 */
	private void getVisitLog() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		// Page size; it must match the 15 threshold in onSuccess that decides whether another page
		// may exist.
		map.put("num", "15");
		String url = Utils.getTempUrl(map, "User/visit_log");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				mListView.setPullLoadEnable(false);
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisLikeList(responseInfo.result);
				// Status "1" carries the list and "0" carries a message in info; any other status
				// only stops the indicator below.
				if ("1".equals(returnBean.getStatus())) {
					if (isRef) {
						listBean = returnBean.getListUserBean();
					} else if (returnBean.getListUserBean() != null) {
						listBean.addAll(returnBean.getListUserBean());
					}
					// A full page suggests more may follow: 15 users turn load-more on, 7 turn it
					// off.
					if (null != returnBean.getListUserBean() && returnBean.getListUserBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					// On a refresh listBean is a new object, so it is handed to the adapter again
					// each time.
					adapter.setData(listBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}
				// This runs for every status, so the spinning header or footer is always stopped.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one, so list position 1 maps to the first user at index 0.
		UserBean userBean = listBean.get(position - 1);
		Intent intent = new Intent(this, UserInfoUI.class);
		intent.putExtra("user_id", userBean.getUser_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		getVisitLog();
	}

	@Override
	public void onLoadMore() {
		currertPage++;
		isRef = false;
		getVisitLog();
	}
}
