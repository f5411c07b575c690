/*
 * Shows the members of one tribe, passed in as a serialized TribeBean, in a pull-to-refresh list
 * that is fetched 15 at a time from Tribe/userlist, and filters the loaded rows by name as the
 * search box changes. The intent's type picks the title and is passed to the adapter along with
 * the tribe's auth and mHandler. Messages arriving on mHandler with a UserBean either toggle that
 * member's 小酋长 role or remove the member. Each of these actions stores its target in f_user_id
 * first, and a success reloads page 1. currertPage and isRef are set before every getUserList call
 * and are read again in its callback.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.TribalJoinMemberManagedapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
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
 * 群成员管理
 */
public class TribalJoinMemberManageUI extends BaseUI implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, TextWatcher {

	private XListView mListView;
	private TribalJoinMemberManagedapter adapter;
	/**
	 * Every member loaded so far; a refresh replaces it and a load-more appends to it.
	 */
	private List<UserBean> listBean;
	/**
	 * Rows the adapter shows and onItemClick indexes. It is the same object as listBean when the
	 * search box is empty, and otherwise a new list of matching members.
	 */
	private List<UserBean> listSearchBean;
	/**
	 * Page number sent as p, starting at 1. onLoadMore raises it before the request and a failed
	 * load-more lowers it again, so a failed page 3 is requested again on the next pull.
	 */
	private int currertPage;
	/**
	 * True when the pending request is a refresh, so the callback replaces the list and stops the
	 * refresh indicator. False for load-more, which appends and stops the load-more indicator.
	 */
	private boolean isRef;
	private MeApplication application;
	/** 设置小酋长 1 */
	public static final int SET_CHIEF = 1;
	/** 删除成员 2 */
	public static final int DEL_MEMBER = 2;
	/**
	 * Created with no arguments while the activity is constructed, so it handles messages on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_CHIEF:
				UserBean userBean = (UserBean) msg.obj;
				f_user_id = userBean.getUser_id();
				// 判断用户是否为小酋长 2 小酋长 (Tribe/userlist auth, as the adapter reads it)
				if ("2".equals(userBean.getAuth())) {
					removeSdjunct();
				} else {
					addSdjunct();
				}				
				break;
			case DEL_MEMBER:
				// The member the row shows, also while a search filter is active.
				f_user_id = ((UserBean) msg.obj).getUser_id();
				removeUser();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Target member of the next add, remove or kick request; addSdjunct, removeSdjunct and
	 * removeUser read it from here rather than taking a parameter.
	 */
	private String f_user_id;
	private String tribe_id;
	private String search;
	private EditText etSearch;
	// 设置小酋长 1 踢出捣蛋鬼 其他
	private int type;
	private TribeBean tribeBean;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tribal_join_member_manage);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_tribal_join_member_manage);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		etSearch = (EditText) findViewById(R.id.et_tribal_join_member_manage_search);
		etSearch.addTextChangedListener(this);
	}

	@Override
	protected void prepareData() {
		application = MeApplication.getMeApplication();
		listBean = new ArrayList<UserBean>();
		listSearchBean = new ArrayList<UserBean>();
		Intent intent = getIntent();
		tribeBean = (TribeBean) intent.getSerializableExtra("tribeBean");
		tribe_id = tribeBean.getTribe_id();
		// Falls back to 1 (set-chief mode) when the extra is absent.
		type = intent.getIntExtra("type", 1);
		if (1 == type) {
			setTitle("设置小酋长");
		} else {
			setTitle("踢出捣蛋鬼");			
		}
		currertPage = 1;
		isRef = true;
		// The request is asynchronous, so the adapter below is built before any rows arrive; its
		// rows are filled later through setData in the callback.
		getUserList();
		// Points the search list at the still-empty listBean so the adapter starts from that same
		// object.
		listSearchBean = listBean;
		adapter = new TribalJoinMemberManagedapter(this, listSearchBean, type,
				tribeBean.getAuth(), mHandler);
		mListView.setAdapter(adapter);
	}

	/**
	 * 用户列表
	 */
	private void getUserList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		map.put("num", "15");
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/userlist");
		HttpUtils httpUtils = new HttpUtils();
		// A single attempt: any network error goes straight to onFailure.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Load-more is switched on after a failure so the user can pull again to retry.
				mListView.setPullLoadEnable(true);
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
					currertPage--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean rrb = DataAnalysisUtil.analysisLikeList(arg0.result);
				if ("1".equals(rrb.getStatus())) {
					if (isRef) {
						// On refresh the list object is replaced, not cleared, so later appends go
						// to the new list.
						listBean = rrb.getListUserBean();
					} else if (rrb.getListUserBean() != null) {
						listBean.addAll(rrb.getListUserBean());
					}
					// 初始化listSearchBean
					listSearchBean = listBean;
					// The test uses the page size, so after two full pages a short third page (e.g.
					// 4 rows) turns load-more off.
					if (rrb.getListUserBean() != null && rrb.getListUserBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					// Whatever text the search box holds, after a successful load the adapter gets
					// the full list until the text changes again.
					adapter.setData(listSearchBean);
				} else if ("0".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
					if (!isRef) {
						currertPage--;
					}
					mListView.setPullLoadEnable(true);
				}
				// Both indicators are stopped for every status, including unrecognised ones.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}

			}
		});
	}

	/**
	 * 设置小酋长
	 */
	private void addSdjunct() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("f_user_id", f_user_id);
		map.put("tribe_id", tribe_id);
		// Uses the same request shape as removeSdjunct and removeUser: the caller's id, the target
		// f_user_id and tribe_id as GET parameters.
		String url = Utils.getTempUrl(map, "Tribe/addSdjunct");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// On network failure the list is left as it stands.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean rrb = DataAnalysisUtil.analysisLikeList(arg0.result);
				if ("1".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
					// A success reloads page 1 as a refresh, which drops any pages added by
					// load-more.
					currertPage = 1;
					isRef = true;
					getUserList();
				} else if ("0".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
				}
			}
		});
	}

	/**
	 * 取消小酋长
	 */
	private void removeSdjunct() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("f_user_id", f_user_id);
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/removeSdjunct");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean rrb = DataAnalysisUtil.analysisLikeList(arg0.result);
				if ("1".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
					currertPage = 1;
					isRef = true;
					getUserList();
				} else if ("0".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
				}
			}
		});
	}

	/**
	 * 删除成员
	 */
	private void removeUser() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("f_user_id", f_user_id);
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/removeUser");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean rrb = DataAnalysisUtil.analysisLikeList(arg0.result);
				if ("1".equals(rrb.getStatus())) {
					// Reloading page 1 replaces the list, so the rows shown afterwards come from
					// the server's current member list.
					currertPage = 1;
					isRef = true;
					getUserList();
					application.showToast(rrb.getInfo());
				} else if ("0".equals(rrb.getStatus())) {
					application.showToast(rrb.getInfo());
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
		getUserList();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; the failure and status-0 paths lower it back.
		currertPage++;
		isRef = false;
		getUserList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// mListView比listBean多一个头部
		UserBean userBean = listSearchBean.get(position - 1);
		// Opens the profile of the member in the tapped row as currently shown, which may be a
		// filtered row.
		Intent in = new Intent(this, UserInfoUI.class);
		in.putExtra("user_id", userBean.getUser_id());
		startActivity(in);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 对listSearchBean进行重新赋值
		listSearchBean = new ArrayList<UserBean>();
		// Each change rebuilds the filter from the whole of listBean, so deleting characters
		// widens the result again.
		if (!etSearch.getText().toString().equals("")) {
			// 搜索条件
			search = etSearch.getText().toString();
			UserBean userBean;
			// Matching is a case-sensitive substring test on user_name: "an" matches "Dan" but not
			// "Ann".
			for (int i = 0; i < listBean.size(); i++) {
				userBean = listBean.get(i);
				// 如果字符串包含关系
				if (userBean.getUser_name().indexOf(search) != -1) {
					listSearchBean.add(userBean);
				}
			}
			adapter.setData(listSearchBean);
			adapter.notifyDataSetChanged();
		} else {
			// An empty box restores the full list by sharing listBean again.
			listSearchBean = listBean;
			adapter.setData(listSearchBean);
			adapter.notifyDataSetChanged();
		}
	}

}
