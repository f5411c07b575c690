/*
 * Lists the tribes that Tribe/myTribeList returns for the current user, 15 per page, with
 * pull-to-refresh and load-more, and opens the tribe chat when a row is tapped. prepareData builds
 * the adapter over an empty list and then starts the first request. onRefresh and onLoadMore set
 * currertPage and isRef before calling getTribeList, whose callback reads them to decide whether
 * to replace or append and which indicator to stop.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.TribalManageAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部落管理
 */
public class TribalManageUI extends BaseUI implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView mListView;
	private TribalManageAdapter adapter;
	private List<TribeBean> listBean;
	/**
	 * Page sent as p, starting at 1. A failed load-more lowers it again, so the same page is
	 * requested anew.
	 */
	private int currertPage;
	/**
	 * True for refresh (replace the list, stop refresh) and false for load-more (append, stop
	 * load-more).
	 */
	private boolean isRef;
	private MeApplication application;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tribal_manage);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_tribal_manage);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a page of 15 or more arrives, a request fails or the server
		// answers status 0.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("部落管理");
		application = MeApplication.getMeApplication();
		listBean = new ArrayList<TribeBean>();
		currertPage = 1;
		isRef = true;
		adapter = new TribalManageAdapter(this, listBean);
		mListView.setAdapter(adapter);
		getTribeList();
	}

	/**
	 * 部落列表
	 */
	private void getTribeList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		map.put("num", "15");
		String url = Utils.getTempUrl(map, "Tribe/myTribeList");
		HttpUtils httpUtils = new HttpUtils();
		// One attempt only; errors go straight to onFailure.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Enabled after a failure so the user can pull again to retry.
				mListView.setPullLoadEnable(true);
				if (isRef) {
					mListView.stopRefresh();
				} else {
					currertPage--;
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean rrb = DataAnalysisUtil.analysisTribeList(arg0.result);
				if ("1".equals(rrb.getStatus())) {
					if (isRef) {
						// Refresh replaces the list object; the adapter picks it up through
						// setData below.
						listBean = rrb.getListTribeBean();
					} else if (rrb.getListTribeBean() != null) {
						listBean.addAll(rrb.getListTribeBean());
					}
					// The test uses the page's size, so a page 2 shorter than 15 turns load-more
					// off.
					if (rrb.getListTribeBean() != null && rrb.getListTribeBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					adapter.setData(listBean);
				} else if ("0".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
					if (!isRef) {
						currertPage--;
					}
					mListView.setPullLoadEnable(true);
				}
				// The indicators are stopped for every status.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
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
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		getTribeList();
	}

	@Override
	public void onLoadMore() {
		currertPage++;
		isRef = false;
		getTribeList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// mListView比listBean多一个头部
		TribeBean tribeBean = listBean.get(position - 1);
		// Tapping a row opens ChatUI for that tribe, passing its tribe id and the tribe chat type.
		Intent in = new Intent(this, ChatUI.class);
		in.putExtra("t_id", tribeBean.getTribe_id());
		in.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
		startActivity(in);
	}

}
