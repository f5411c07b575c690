/*
 * Shows a paged, pull-to-refresh list of replies that other users made to the current user's
 * posts, fetched from "Blog/replyme". The prepareData method creates the adapter and the starting
 * state. onRefresh and onLoadMore set the page number and the isRef flag, then call
 * getReplyDynamicDataList. That method's callback reads the same fields to either replace or
 * extend listReplyBean, pass it to the adapter and stop the matching list indicator.
 */
package com.tormetro.takeoffsingle.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusDynamicReplyAdapter;
import com.tormetro.takeoffsingle.ui.BaseFragmentUI;
import com.tormetro.takeoffsingle.ui.bean.ReplyBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园动态 回复的fragment
 *
 */
public class CampusDynamicReplyFragment extends BaseFragmentUI implements XListView.IXListViewListener {
	
	private XListView mListView;
	private CampusDynamicReplyAdapter adapter;
	private MeApplication application;
	
	private int currertPage;//当前页
	/**
	 * True while the pending request is a refresh; the callbacks read it to choose between
	 * replacing and appending, and between stopRefresh and stopLoadMore.
	 */
	private boolean isRef;
	private List<ReplyBean> listReplyBean;

	@Override
	protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.campus_dynamic_reply_fragment, null);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) view.findViewById(R.id.lv_campus_dynamic_reply_fragment);
		// Load-more stays off until a successful response returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void prepareData() {
		adapter = new CampusDynamicReplyAdapter(getActivity());
		mListView.setAdapter(adapter);
		application = MeApplication.getMeApplication();
		
		// Starting values; onRefresh resets the same three fields before every first-page request.
		currertPage = 1;
		isRef = true;
		listReplyBean = new ArrayList<ReplyBean>();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume and reloads from the first page.
		onRefresh();
	}
	
	/**
	 * 获取别人回复自己动态的数据列表
	 */
	private void getReplyDynamicDataList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", String.valueOf(currertPage));//当前的页数
		map.put("num", "15");//每页的信息条数
		map.put("user_id", application.user_id);//id
		String url = Utils.getTempUrl(map, "Blog/replyme");
		HttpUtils client = new HttpUtils();
		// With zero retries a failed request is not resent; onFailure only stops the indicator and
		// turns load-more off.
		client.configRequestRetryCount(0);
		client.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){
			private RequestReturnBean returnBean;
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mListView.setPullLoadEnable(false);
				if(isRef){
					mListView.stopRefresh();
				}else{
					mListView.stopLoadMore();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				returnBean = DataAnalysisUtil.analysisReplyDynamicList(arg0.result);
				if("1".equals(returnBean.getStatus())){
					if(isRef){
						// A refresh drops the earlier rows and uses the returned page as the whole
						// list.
						listReplyBean = returnBean.getListReplyBean();
					}else if(returnBean.getListReplyBean()!=null){
						listReplyBean.addAll(returnBean.getListReplyBean());
					}
					
					// Fewer than 15 items, the page size sent as "num", means no further page,
					// e.g. a page of 15 rows keeps load-more on, 14 turns it off.
					if(returnBean.getListReplyBean()==null || returnBean.getListReplyBean().size()<15){
						mListView.setPullLoadEnable(false);
					}else{
						mListView.setPullLoadEnable(true);
					}
					adapter.setData(listReplyBean);
				}else if("0".equals(returnBean.getStatus())){
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}
				
				// Runs for every status, so the spinner stops even when the status is neither "1"
				// nor "0".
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
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		listReplyBean = new ArrayList<ReplyBean>();
		getReplyDynamicDataList();
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one asked for, e.g. after page 1 it requests page 2,
		// and the result is appended.
		currertPage++;
		isRef = false;
		getReplyDynamicDataList();
	}

}
