/*
 * Shows a paged popularity ranking of users in an XListView, fetched from the "User/toplist"
 * endpoint 15 entries per page. Three tab views pick the ranking type and restart at page 1,
 * pull-to-refresh reloads page 1, and load-more asks for the next page. Each trigger sets the
 * shared fields currertPage, type and isRef before calling getToplist. The request callback then
 * uses isRef to choose between replacing and appending to listBean, and between stopRefresh and
 * stopLoadMore. Tapping a row opens that user's profile.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazySentimentAdapter;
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
 * 校园疯狂榜--人气榜
 * @ClassName: CampusCrazySentimentUI
 * 
 */
public class CampusCrazySentimentUI extends BaseUI implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private TextView tvBoy,tvSchool,tvGirl;
	private LinearLayout llSchool;

	private CampusCrazySentimentAdapter adapter;
	private MeApplication application;
	private List<UserBean> listBean;
	/**
	 * One-based page number sent as "p"; raised only by onLoadMore and reset to 1 by refresh and
	 * tab switches.
	 */
	private int currertPage;
	private boolean isRef;//是否是刷新
	
	private String type;//获取类型 1男神榜 2女神榜 3校花校草榜
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_sentiment);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_campus_crazy_sentiment);
		mListView.setOnItemClickListener(this);
		// Load-more stays off until a response returns a full page, so the first request can only
		// be a refresh.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		tvBoy = (TextView) findViewById(R.id.tv_campus_crazy_sentiment_boy);
		tvBoy.setOnClickListener(this);
		tvSchool = (TextView) findViewById(R.id.tv_campus_crazy_sentiment_school);
		tvSchool.setOnClickListener(this);
		tvGirl = (TextView) findViewById(R.id.tv_campus_crazy_sentiment_girl);
		tvGirl.setOnClickListener(this);
		llSchool = (LinearLayout) findViewById(R.id.ll_campus_crazy_sentiment_school);
	}

	@Override
	protected void prepareData() {
		setTitle("人气TOP榜");
		setRightButton("我的排名");
		
		application = MeApplication.getMeApplication();
		listBean = new ArrayList<UserBean>();
		adapter = new CampusCrazySentimentAdapter(this, listBean);
		mListView.setAdapter(adapter);
		
		currertPage = 1;
		type = "1";
		isRef = true;
		
		tvBoy.setSelected(true);
		tvSchool.setSelected(false);
		tvGirl.setSelected(false);
		getToplist();
	}
	
	/**
	 * Sends the current page, type and user id as a GET with no retries, and updates the list
	 * asynchronously in the callback.
	 */
	private void getToplist(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		map.put("num", "15");
		map.put("type", type);
		
		String url = Utils.getTempUrl(map, "User/toplist");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// A failed request turns load-more off, so the user must pull to refresh before
				// paging again.
				mListView.setPullLoadEnable(false);
				if(isRef){
					mListView.stopRefresh();
				}else{
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultBean) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(resultBean.result);
				// Only status "1" changes the list; any other status leaves it as it was.
				if("1".equals(returnBean.getStatus())){
					// isRef is read when the response arrives, not when the request was sent.
					if(isRef){
						listBean = returnBean.getListUserBean();
					}else if(returnBean.getListUserBean() != null){
						listBean.addAll(returnBean.getListUserBean());
					}
					// A full page hints that more rows exist: a page of 15 enables load-more,
					// while a page of 9 or a null list disables it.
					if(returnBean.getListUserBean() != null && returnBean.getListUserBean().size() >= 15){
						mListView.setPullLoadEnable(true);
					}else{
						mListView.setPullLoadEnable(false);	
					}
					adapter.setData(listBean);
				}else if("0".equals(returnBean.getStatus())){
					application.showToast(returnBean.getInfo());
					if(!isRef){
						// Steps the page back after a rejected load-more, so the next load-more
						// asks for the same page again.
						currertPage--;
					}
				}
				
				if(isRef){
					mListView.stopRefresh();
				}else{
					mListView.stopLoadMore();
				}
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_campus_crazy_sentiment_boy:
			// Tabs map to type values as boy "1", school "3", girl "2"; each switch restarts at
			// page 1 as a refresh so the old ranking is replaced rather than appended to.
			type = "1";
			currertPage = 1;
			isRef = true;
			
			tvBoy.setSelected(true);
			tvSchool.setSelected(false);
			tvGirl.setSelected(false);
			getToplist();
			llSchool.setVisibility(View.GONE);
			break;
		case R.id.tv_campus_crazy_sentiment_school:
			type = "3";
			currertPage = 1;
			isRef = true;
			tvBoy.setSelected(false);
			tvSchool.setSelected(true);
			tvGirl.setSelected(false);
			getToplist();
			llSchool.setVisibility(View.GONE);
			break;
		case R.id.tv_campus_crazy_sentiment_girl:
			type = "2";
			currertPage = 1;
			isRef = true;
			tvBoy.setSelected(false);
			tvSchool.setSelected(false);
			tvGirl.setSelected(true);
			getToplist();
			llSchool.setVisibility(View.GONE);
			break;
			
		// Clicking the view with this id opens MyRankingUI instead of reloading the list.
		case R.id.tv_common_headbar_screen:
			startActivity(new Intent(this, MyRankingUI.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		getToplist();
	}

	@Override
	public void onLoadMore() {
		currertPage += 1;
		isRef = false;
		getToplist();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bean index is the row position minus one, so position 1 opens listBean.get(0).
		UserBean userBean = listBean.get(position-1);
		Intent it = new Intent(this, UserInfoUI.class);
		it.putExtra("user_id", userBean.getUser_id());
		startActivity(it);
	}
}
