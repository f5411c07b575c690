/*
 * Shows the user's contact-list friends in a pull-to-refresh list, fetched page by page from
 * User/addrList, and uploads the phone's contacts to User/updateAddrList. prepareData picks how to
 * start. If the local single.db has no contact rows, it reads the phone's contacts on a worker
 * thread and uploads them, and a successful upload then loads page one; otherwise page one is
 * loaded at once. Refresh, load-more and a successful sync all set currertPage and isRef before
 * calling getAddrList, whose callback reads isRef to replace or extend listBean and to end the
 * matching pull gesture.
 */
package com.tormetro.takeoffsingle.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.BuddyAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.ContactBean;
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
 * 通讯录
 */
public class AddressListUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView mListView;
	private BuddyAdapter adapter;
	private MeApplication application;
	/**
	 * Page number sent as p, starting at 1; refresh and sync reset it to 1 and each load-more
	 * raises it by one.
	 */
	private int currertPage;
	/**
	 * True while the pending list request is a page-one refresh and false for load-more; the
	 * callback uses it to replace rather than append and to choose stopRefresh or stopLoadMore.
	 */
	private boolean isRef;
	private DbUtils dbUtils;
	/**
	 * Rows shown by adapter and indexed by onItemClick; a refresh points this field at the
	 * response's list object instead of filling the existing one.
	 */
	private List<UserBean> listBean;
	/**
	 * Contacts to upload: the single.db rows, or the phone's contacts when that table gave none;
	 * updateAddrList sends the whole list as JSON.
	 */
	private List<ContactBean> listContactBean;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.address_list);

	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_address_list);
		mListView.setOnItemClickListener(this);
		// Load-more starts off and is switched on only after a full page has arrived.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("通讯录好友");
		setRightButton("同步");
		application = MeApplication.getMeApplication();
		listBean = new ArrayList<>();
		dbUtils = DbUtils.create(this, "single.db");
		try {
			// If this query throws, listContactBean stays null and the phone-contacts branch below
			// is taken.
			listContactBean = dbUtils.findAll(Selector.from(ContactBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		currertPage = 1;
		isRef = true;
		adapter = new BuddyAdapter(this, listBean);
		mListView.setAdapter(adapter);
		// No contact rows in the local database (nothing stores them), so phone contacts are read
		// off the main thread and uploaded before any list is fetched; otherwise the list is
		// fetched straight away.
		if (listContactBean == null || listContactBean.isEmpty()) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					listContactBean = Utils.getPhoneContacts(AddressListUI.this);
					updateAddrList();
				}
			});
			thread.start();
		} else {
			getAddrList();
		}
	}

	private void getAddrList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		// Pages hold 15 rows, and the full-page check in the callback uses the same number.
		map.put("num", "15");
		String url = Utils.getTempUrl(map, "User/addrList");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisLikeList(arg0.result);
				// Status "1" is success and "0" carries a message in getInfo; any other status
				// only ends the pull gesture below.
				if ("1".equals(returnBean.getStatus())) {
					if (isRef) {
						listBean = returnBean.getListUserBean();
					} else if (returnBean.getListUserBean() != null) {
						listBean.addAll(returnBean.getListUserBean());
					}
					// Load-more stays enabled while the last page was a full page of 15; a page of
					// 14 rows turns it off.
					if (returnBean.getListUserBean() != null && returnBean.getListUserBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					adapter.setData(listBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}
				// Runs for every status, so the refresh or load-more indicator stops whatever the
				// server answered.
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

	private void updateAddrList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		RequestParams params = new RequestParams();
		Gson gson = new Gson();
		// The whole contact list goes as JSON in the POST body field addrlist, while user_id stays
		// in the URL query.
		params.addBodyParameter("addrlist", gson.toJson(listContactBean));
		String url = Utils.getTempUrl(map, "User/updateAddrList");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						RequestReturnBean returnBean = DataAnalysisUtil
								.analysisLikeList(arg0.result);
						if ("1".equals(returnBean.getStatus())) {
							application.showToast("同步通讯录成功");
							// Reload from the first page after syncing
							currertPage = 1;
							isRef = true;
							getAddrList();
						} else if ("0".equals(returnBean.getStatus())) {
							application.showToast(returnBean.getInfo());
							mListView.setPullLoadEnable(false);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_headbar_screen:
			// Re-uploads whatever listContactBean holds now; on success this also reloads page
			// one.
			updateAddrList();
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
		// position runs one ahead of listBean, so tapping position 1 opens listBean.get(0).
		UserBean userBean = listBean.get(position - 1);
		// 通讯录好友
		Intent intent = new Intent(AddressListUI.this, UserInfoUI.class);
		intent.putExtra("user_id", userBean.getUser_id());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		getAddrList();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so the callback appends that page: after page 1, a load-more
		// asks for p=2.
		currertPage++;
		isRef = false;
		getAddrList();
	}
}
