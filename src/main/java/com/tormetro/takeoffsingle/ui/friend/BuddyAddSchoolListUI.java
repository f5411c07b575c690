/*
 * Finds users by school. The typed text is sent to Sys/schoollist and the matching schools fill a
 * plain ListView. Picking one stores its school_id and loads that school's users page by page from
 * User/search into a pull-to-refresh XListView. The two lists share the screen and are swapped by
 * visibility: the school list after a school search, the user list after a user fetch succeeds.
 * currertPage and isRef are set before each getSearch call, and its callback reads isRef to
 * replace or append listUserBean.
 */
package com.tormetro.takeoffsingle.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.BuddyAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.SchoolBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过学校查找
 */
public class BuddyAddSchoolListUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private EditText et_search;
	private ListView schoolListView;
	private XListView mListView;
	private BuddyAdapter adapter;
	private SchoolAdapter schoolAdapter;
	private MeApplication application;
	private int currertPage;
	/**
	 * True for a page-one request and false for load-more; it decides replace versus append and
	 * which stop call ends the gesture.
	 */
	private boolean isRef;
	private String search;
	/**
	 * Set only when a school row is picked and null until then; it is sent as school_id in every
	 * User/search request.
	 */
	private String school_id;
	private List<UserBean> listUserBean;
	/**
	 * The one list read by both schoolOnItemClickListener and SchoolAdapter; getSchoollist
	 * replaces it and then notifies the adapter.
	 */
	private List<SchoolBean> listSchool;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.buddy_lookup_list);
	}

	@Override
	protected void findView_AddListener() {
		schoolListView = (ListView) findViewById(R.id.lv_buddy_lookup_list_school);
		schoolListView.setOnItemClickListener(schoolOnItemClickListener);
		mListView = (XListView) findViewById(R.id.lv_buddy_lookup_list);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		LinearLayout ll_list = (LinearLayout) findViewById(R.id.ll_buddy_lookup_list);
		ll_list.setVisibility(View.VISIBLE);
		et_search = (EditText) findViewById(R.id.et_buddy_lookup_list);
		TextView tv_search = (TextView) findViewById(R.id.tv_buddy_lookup_list);
		// Clicks are handled in onMyClick under the tv_buddy_lookup_list id.
		tv_search.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("按照学校查找");
		application = MeApplication.getMeApplication();
		listUserBean = new ArrayList<>();
		currertPage = 1;
		isRef = true;
		adapter = new BuddyAdapter(this, listUserBean);
		mListView.setAdapter(adapter);
		// Loads page one at once, before any school is chosen, so school_id is still null on this
		// request.
		getSearch();
		schoolAdapter = new SchoolAdapter(this);
		schoolListView.setAdapter(schoolAdapter);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buddy_lookup_list:
			search = et_search.getText().toString();
			// Blank text gets a toast instead of a school query.
			if (!Utils.isEmity(search)) {
				getSchoollist();
			} else {
				application.showToast("检索内容不能为空");
			}
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position runs one ahead of listUserBean, so position 1 opens listUserBean.get(0).
		UserBean userBean = listUserBean.get(position - 1);
		// 按照学校查找
		Intent intent = new Intent(BuddyAddSchoolListUI.this, UserInfoUI.class);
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
		currertPage++;
		isRef = false;
		// The page is raised before the fetch, e.g. from 1 to 2 after a first full page of 15.
		getSearch();
	}

	private void getSearch() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		map.put("num", "15");
		map.put("school_id", school_id);
		String url = Utils.getTempUrl(map, "User/search");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisLikeList(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					if (isRef) {
						listUserBean = returnBean.getListUserBean();
					} else if (returnBean.getListUserBean() != null) {
						listUserBean.addAll(returnBean.getListUserBean());
					}
					// Load-more is offered only while the last page was a full page of 15 users.
					if (returnBean.getListUserBean() != null && returnBean.getListUserBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					adapter.setData(listUserBean);
					// 显示用户列表
					schoolListView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if ("0".equals(returnBean.getStatus())) {
					// Status "0" only disables load-more here; no message is shown and both lists
					// keep their visibility.
					mListView.setPullLoadEnable(false);
				}
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mListView.setPullLoadEnable(false);
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}
		});
	}

	/******
	 * 获取学校
	 ********/
	private void getSchoollist() {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("school_name", search);
		String url = Utils.getTempUrl(map, "Sys/schoollist");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisAddSchool(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					listSchool = returnBean.getListSchool();
					// A null school list hides the school list and leaves the user list as it is;
					// a non-null one, even if empty, swaps the school list in.
					if (listSchool != null) {
						schoolAdapter.notifyDataSetChanged();
						schoolListView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						schoolListView.setVisibility(View.GONE);
					}
				} else if ("0".equals(returnBean.getStatus())) {
					// On status "0" the previous listSchool and both lists' visibility stay
					// unchanged.
					application.showToast(returnBean.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/***** 选中学校名称列表 *********/
	AdapterView.OnItemClickListener schoolOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			// The school list is hidden at once, but the user list becomes visible only when
			// getSearch succeeds.
			schoolListView.setVisibility(View.GONE);
			// A plain ListView with no header row, so position indexes listSchool directly, unlike
			// the user list.
			SchoolBean schoolBean = listSchool.get(position);
			school_id = schoolBean.getSchool_id();
			// A new school starts again from the first page
			currertPage = 1;
			isRef = true;
			getSearch();
		}
	};

	/**
	 * Reads the outer listSchool field on every call instead of holding its own list, so replacing
	 * that field and calling notifyDataSetChanged is enough to show new schools.
	 */
	private class SchoolAdapter extends BaseAdapter {
		private Context context;

		public SchoolAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SchoolBean schoolBean = listSchool.get(position);
			// Reuses a recycled row when one is given and inflates address_spinner_item only
			// otherwise.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.address_spinner_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_address_spinner_item);
			tv_name.setText(schoolBean.getSchool_name());
			return convertView;
		}

		@Override
		public int getCount() {
			// Reports zero rows until a school search has returned a list, so nothing is drawn
			// before the first search.
			return listSchool == null ? 0 : listSchool.size();
		}

		@Override
		public Object getItem(int position) {
			return listSchool.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, since schools are looked up by index.
			return position;
		}
	}
}
