/*
 * Shows a grid of interest tags from Sys/taglist and a search box, and opens SearchResultUI with
 * the chosen text in the "name" extra. Tapping a tag puts its name in the box and searches at
 * once. The keyboard's search or enter key searches the typed text and refuses empty input. The
 * tag list field is swapped for the server's list on success and handed to the adapter, and item
 * taps index that same field.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazyTribalSearchAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.LableBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * func:校园疯狂TAB-搜索页面
 * 
 */
public class SearchUI extends BaseUI implements AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {

	private MeApplication application;

	private GridView gvLanel;// 类型标签
	private EditText etSearch;

	private CampusCrazyTribalSearchAdapter adapter;

	private String search;
	/**
	 * Starts empty so the grid has a list before the reply arrives; it is replaced by the server's
	 * list, and onItemClick indexes it by grid position.
	 */
	private List<LableBean> listInterestBean;// 兴趣 列表

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search);
	}

	@Override
	protected void findView_AddListener() {

		gvLanel = (GridView) findViewById(R.id.gv_campus_crazy_tribal_search);
		gvLanel.setOnItemClickListener(this);

		// 获取搜索输入框
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setOnEditorActionListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("部落");
		application = (MeApplication) MeApplication.getMeApplication();
		// 兴趣列表 数据
		listInterestBean = new ArrayList<LableBean>();

		int width = SearchUI.this.getWindowManager().getDefaultDisplay()
				.getWidth();

		getTaglist();

		adapter = new CampusCrazyTribalSearchAdapter(SearchUI.this,
				listInterestBean, width);

		gvLanel.setAdapter(adapter);
	}

	/**
	 * func:类型标签列表
	 * 
	 */
	private void getTaglist() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("sex", application.user_sex);// 用户性别
		// A count of 9999 asks for the tags in a single request; this screen has no paging.
		map.put("num", "9999");
		String url = Utils.getTempUrl(map, "Sys/taglist");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				RequestReturnBean requestreturn = DataAnalysisUtil
						.analysisTagList(resultInfo.result);
				if ("1".equals(requestreturn.getStatus())) {
					// The field is replaced, not filled, so the adapter is given the new list and
					// onItemClick reads it too.
					listInterestBean = requestreturn.getListLableBean();
					adapter.setData(listInterestBean);
				} else if ("0".equals(requestreturn.getStatus())) {
					application.showToast(requestreturn.getInfo());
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

	/**
	 * func:grideView中item点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid position indexes the list directly; the name is shown in the box and also sent as
		// the search term.
		search = listInterestBean.get(position).getInterest_name();
		etSearch.setText(search);

		Intent intent = new Intent(SearchUI.this, SearchResultUI.class);
		intent.putExtra("name", search);
		startActivity(intent);

	}

	/**
	 * func:软键盘回车点击事件
	 * 
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles both the IME search action and an enter key; event can be null for editor
		// actions, hence the null check before reading its key code.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			InputMethodManager imm = (InputMethodManager) etSearch.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it closes even when the search is
			// rejected.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			search = etSearch.getText().toString();
			if (Utils.isEmity(search)) {
				application.showToast("搜索内容不能为空");
				// Returning false on empty input leaves the action unconsumed; a non-empty term
				// returns true after starting the result screen.
				return false;
			}
			Intent intent = new Intent(SearchUI.this, SearchResultUI.class);
			intent.putExtra("name", search);
			startActivity(intent);
			return true;
		}
		// Other editor actions fall through to default handling.
		return false;
	}
}
