/*
 * Shows a pull-to-refresh list of users near the stored location, mixed with section header rows
 * and a few nearby tribes, and routes taps on those rows to other screens. A refresh or a filter
 * choice resets the page and calls getNearData. Its success callback fills listMap with person
 * rows and two headers, then calls getNearTribal to insert a tribe header and tribe rows.
 * Load-more only appends person rows for the next page. Rows are maps with a type key and a bean
 * value and are pushed to NearAdapter after each change. The adapter's handler messages and the
 * dialog answers in callBack drive the other screens, and joinTribe relies on the tribe that
 * handler message 10 stored before the dialog's OK arrives.
 */
package com.tormetro.takeoffsingle.ui.near;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.NearAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyHugUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalDetailUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusTakeOffSingleUnionAddUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusTakeOffSingleUnionUI;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;
import com.tencent.stat.StatService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearUI extends BaseUI implements DialogUtil.DialogClickCallBack, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView mListView;
	/**
	 * Query parameters shared by getNearData, getNearTribal, joinTribe and removeNearUser; each
	 * clears and refills it before building its URL.
	 */
	private Map<String, String> map;
	private MeApplication application;
	private DialogUtil dialogUtil;
	/**
	 * Read once in prepareData; when it is null or empty, getNearData and getNearTribal send
	 * nothing.
	 */
	private String user_id;
	private NearAdapter adapter;
	/**
	 * Rows shown by the adapter, each with a type of person, text or tribal and a matching bean;
	 * replaced by a new list on refresh or filter, appended to on load-more.
	 */
	private List<Map<String, Object>> listMap;
	/**
	 * Holds only the users from the latest page; getNearTribal reads its size to place the tribe
	 * header.
	 */
	private List<UserBean> listUserBean;
	// 当前页码
	private int currertPage;
	/**
	 * True for a first page from refresh or filter, false for load-more; it picks stopRefresh or
	 * stopLoadMore and decides whether headers and tribes are added.
	 */
	private boolean isRef;
	/**
	 * Filter sent as the type parameter: 0 school, 1 boys, 2 girls, as set in callBack; starts at
	 * 0.
	 */
	private int type;
	private RelativeLayout rlAd;
	/**
	 * Tribe chosen for joining; set by handler message 10 and read when the dialog's OK comes
	 * back.
	 */
	private TribeBean tribeBean;
	private boolean isHttp = false;
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Passed to NearAdapter in prepareData; messages with what 4, 8, 9, 10 or 11 open a screen or
	 * the join dialog, any other code falls through.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 进入口头抱团界面
			case 4:
				Intent toKTIntent = new Intent(NearUI.this, CampusCrazyTribalUI.class);
				startActivity(toKTIntent);
				break;
			// 进入虚拟抱抱界面
			case 8:
				Intent toXNBBIntent = new Intent(NearUI.this, CampusCrazyHugUI.class);
				startActivity(toXNBBIntent);
				break;
			// 进入我的脱单大联盟界面
			case 9:
				// Goes through a user info request so the next screen depends on the user's photo.
				getUserInfo();
				break;
			// 确认加入部落对话框
			case 10:
				tribeBean = (TribeBean) msg.obj;
				// With no tribe or an empty tribe id the dialog is not shown, so joinTribe never
				// runs for it.
				if (tribeBean != null && !TextUtils.isEmpty(tribeBean.getTribe_id())) {
					dialogUtil.showTipDialog(NearUI.this, "确定加入该部落并接受该部落消息吗？");
				}
				break;
			// 跳转到部落详情界面
			case 11:
				String tribal_ids = (String) msg.obj;
				Intent tribalIntent = new Intent(NearUI.this, CampusCrazyTribalDetailUI.class);
				tribalIntent.putExtra("tribe_id", tribal_ids);
				startActivity(tribalIntent);
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.near);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (XListView) findViewById(R.id.lv_near);
		// Item clicks are mapped back to listMap rows in onItemClick.
		mListView.setOnItemClickListener(this);
		// 下拉刷新
		mListView.setPullRefreshEnable(true);
		// 上拉加载
		mListView.setPullLoadEnable(false);
		// 监听
		mListView.setXListViewListener(this);

		rlAd = (RelativeLayout) findViewById(R.id.rl_near_ad);
		ImageView ivAd = (ImageView) findViewById(R.id.iv_near_ad);
		// Both ad images reach onMyClick through this listener.
		ivAd.setOnClickListener(this);
		ImageView ivAdClose = (ImageView) findViewById(R.id.iv_near_ad_close);
		ivAdClose.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitleHideBack("附近");
		setRightButton("筛选");
		application = MeApplication.getMeApplication();
		map = new HashMap<String, String>();
		user_id = MeApplication.getMeApplication().user_id;
		listMap = new ArrayList<Map<String, Object>>();
		listUserBean = new ArrayList<UserBean>();
		dialogUtil = new DialogUtil();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		// Start state for the first request: school filter, first page, refresh mode.
		type = 0;
		isRef = true;
		currertPage = 1;
		// 有经纬度时才加载附近数据
		if (!Utils.isEmity(application.lng) && !Utils.isEmity(application.lat)) {
			getNearData();
		} else {
			application.showToast("获取位置失败，请刷新尝试");
		}
		// getNearData only starts a request, so the adapter is in place before its callback calls
		// setData.
		adapter = new NearAdapter(this, handler);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_headbar_screen:
			// Passes the current type; the chosen filter comes back in callBack.
			dialogUtil.showNearScreenDialog(this, type);
			break;
		case R.id.iv_near_ad:
			Intent adIntent = new Intent(this, AdContentUI.class);
			adIntent.putExtra("ad_url", "http://m.zhongchou.cn/deal-show/id-123058");
			startActivity(adIntent);
			break;
		case R.id.iv_near_ad_close:
			// Only hides the banner; nothing here stores that choice.
			rlAd.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void back() {
		exit();
	}

	@Override
	public void callBack(View v) {
		switch (v.getId()) {
		// 取消加入该部落
		case R.id.tv_common_tip_dialog_cancle:
			dialogUtil.dismissTipDialog();
			break;
		// 加入该部落
		case R.id.tv_common_tip_dialog_ok:
			dialogUtil.dismissTipDialog();
			// Uses the tribe saved by handler message 10; the dialog only appears when that tribe
			// has an id.
			joinTribe(tribeBean.getTribe_id());
			break;
		// 学校
		case R.id.ll_near_screen_dialog_school:
			// Each filter restarts at page 1 in refresh mode on a fresh listMap, so the new
			// results replace the old rows once the callback calls setData.
			currertPage = 1;
			isRef = true;
			listMap = new ArrayList<Map<String, Object>>();
			type = 0;
			getNearData();
			dialogUtil.dismissDialog();
			break;
		// 男生
		case R.id.ll_near_screen_dialog_boy:
			currertPage = 1;
			isRef = true;
			listMap = new ArrayList<Map<String, Object>>();
			type = 1;
			getNearData();
			dialogUtil.dismissDialog();
			break;
		// 女生
		case R.id.ll_near_screen_dialog_girl:
			currertPage = 1;
			isRef = true;
			listMap = new ArrayList<Map<String, Object>>();
			type = 2;
			getNearData();
			dialogUtil.dismissDialog();
			break;
		}
	}

	private void getNearData() {
		// Without a user id nothing is sent and isHttp is cleared, so a later refresh is not
		// blocked.
		if (user_id != null && !TextUtils.isEmpty(user_id)) {
			if (map == null) {
				map = new HashMap<String, String>();
			}
			map.clear();
			// p is the 1-based page and num the page size; a full page of 15 is what enables
			// load-more below.
			map.put("p", String.valueOf(currertPage));
			map.put("num", "15");
			map.put("type", String.valueOf(type));
			map.put("user_id", user_id);
			map.put("lon", application.lng);
			map.put("lat", application.lat);

			String url = Utils.getTempUrl(map, "User/nearUserList");

			HttpUtils httpUtils = new HttpUtils();
			// No automatic retry; a failed attempt goes straight to onFailure.
			httpUtils.configRequestRetryCount(0);

			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// Failure turns off load-more and ends whichever indicator isRef says is
					// running.
					isHttp = false;
					mListView.setPullLoadEnable(false);
					if (isRef) {
						mListView.stopRefresh();
					} else {
						mListView.stopLoadMore();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(responseInfo.result);
					if ("1".equals(returnBean.getStatus())) {
						listUserBean = new ArrayList<UserBean>();
						listUserBean = returnBean.getListUserBean();
						// Fewer than 15 users marks the last page and turns load-more off; 15 or
						// more keeps it on.
						if (listUserBean != null && listUserBean.size() >= 15) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}

						// Only a first page gets the two header rows and the tribe request.
						if (isRef) {
							if (listUserBean != null && listUserBean.size() != 0) {
								for (int i = 0; i < listUserBean.size(); i++) {
									UserBean userBean = listUserBean.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("type", "person");
									map.put("bean", userBean);
									listMap.add(map);
								}

								// Under five users both headers go after the users, e.g. 4 users
								// give u1..u4, header, header.
								if (listUserBean.size() < 3) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("type", "text");
									map.put("bean", "附近热门抱团");
									listMap.add(map);

									Map<String, Object> map1 = new HashMap<String, Object>();
									map1.put("type", "text");
									map1.put("bean", "脱单大联盟");
									listMap.add(map1);
								} else if (listUserBean.size() < 5) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("type", "text");
									map.put("bean", "附近热门抱团");
									listMap.add(map);

									Map<String, Object> map1 = new HashMap<String, Object>();
									map1.put("type", "text");
									map1.put("bean", "脱单大联盟");
									listMap.add(map1);
								} else {
									// From five users on, the headers are inserted at indexes 5
									// and 6; with 6 users the rows become u1..u5, header, header,
									// u6.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("type", "text");
									map.put("bean", "附近热门抱团");
									listMap.add(5, map);

									Map<String, Object> map1 = new HashMap<String, Object>();
									map1.put("type", "text");
									map1.put("bean", "脱单大联盟");
									listMap.add(6, map1);
								}
							} else {
								// An empty or missing user list still shows the two headers.
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("type", "text");
								map.put("bean", "附近热门抱团");
								listMap.add(map);

								Map<String, Object> map1 = new HashMap<String, Object>();
								map1.put("type", "text");
								map1.put("bean", "脱单大联盟");
								listMap.add(map1);

								adapter.setData(listMap);
							}
							// Runs after the user rows are in place, because it places its rows by
							// counting them.
							getNearTribal();
						} else {
							// Load-more appends person rows only, with no headers or tribes.
							if (listUserBean != null && listUserBean.size() != 0) {
								for (int i = 0; i < listUserBean.size(); i++) {
									UserBean userBean = listUserBean.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("type", "person");
									map.put("bean", userBean);
									listMap.add(map);
								}
								adapter.setData(listMap);
							}
						}
						// Reached in every status 1 branch, so the adapter always gets the current
						// listMap.
						adapter.setData(listMap);
						if (isRef) {
							mListView.stopRefresh();
						} else {
							mListView.stopLoadMore();
						}
					} else if ("0".equals(returnBean.getStatus())) {
						// Status 0 ends the request the same way a failure does.
						isHttp = false;
						mListView.setPullLoadEnable(false);
						if (isRef) {
							mListView.stopRefresh();
						} else {
							mListView.stopLoadMore();
						}
					}
				}
			});
		} else {
			isHttp = false;
		}
	}

	public void getNearTribal() {
		if (user_id != null && !TextUtils.isEmpty(user_id)) {
			if (map == null) {
				map = new HashMap<String, String>();
			}
			map.clear();
			// Asks for the first page of 2 tribes around the same location.
			map.put("p", "1");
			map.put("num", String.valueOf(2));
			map.put("user_id", user_id);
			map.put("lon", application.lng);
			map.put("lat", application.lat);

			String url = Utils.getTempUrl(map, "Tribe/nearTribeList");

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configRequestRetryCount(0);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// Only the refresh indicator is stopped, since this request follows only a
					// refresh.
					mListView.stopRefresh();
					isHttp = false;
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// After a user list, isHttp is cleared here, not in getNearData. A refresh stays
					// blocked until this second request finishes.
					isHttp = false;
					RequestReturnBean returnBean = DataAnalysisUtil.analysisTribeList(responseInfo.result);
					if ("1".equals(returnBean.getStatus())) {
						List<TribeBean> listTribeBean = new ArrayList<TribeBean>();

						listTribeBean = returnBean.getListTribeBean();

						// Insert position is the user count capped at 3, or the row count when
						// listMap has fewer than 3 rows. With 6 users it is 3: u1..u3, tribe
						// header, tribes, u4 onward. With no users it is 2, after the two headers.
						int size = 0;
						if (listUserBean != null) {
							size = listUserBean.size();
						}
						if (listMap.size() >= 3) {
							if (size >= 3) {
								size = 3;
							}
						} else {
							size = listMap.size();
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("type", "text");
						map.put("bean", "大学生热门部落");
						listMap.add(size, map);

						if (listTribeBean != null && listTribeBean.size() != 0) {
							for (int i = 0; i < listTribeBean.size(); i++) {
								TribeBean tribeBean = listTribeBean.get(i);
								Map<String, Object> map1 = new HashMap<String, Object>();
								map1.put("type", "tribal");
								map1.put("bean", tribeBean);
								// Tribes follow their header at size+1, size+2 and so on, pushing
								// later rows down.
								listMap.add(size + 1 + i, map1);
							}
						}
						adapter.setData(listMap);
						mListView.stopRefresh();
					} else if ("0".equals(returnBean.getStatus())) {
						mListView.stopRefresh();
					}
				}
			});
		}
	}

	/**
	 * Called with the saved tribe id after the user confirms the join dialog.
	 */
	public void joinTribe(final String tribe_id) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.clear();
		map.put("user_id", user_id);
		map.put("tribe_id", tribe_id);

		String url = Utils.getTempUrl(map, "Tribe/add");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(responseInfo.result);
				// Status 1 opens the tribe chat with the tribe id and tribe chat type, then shows
				// the server's message.
				if ("1".equals(returnBean.getStatus())) {
					Intent intentToChat = new Intent(NearUI.this, ChatUI.class);
					intentToChat.putExtra("t_id", tribe_id);
					intentToChat.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
					startActivity(intentToChat);
					application.showToast(returnBean.getInfo());
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	// 移除某人
	public void removeNearUser(final String f_user_id) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// Nothing local changes until the server answers with status 1.
		map.clear();
		map.put("user_id", user_id);
		map.put("f_user_id", f_user_id);

		String url = Utils.getTempUrl(map, "User/removeNearUser");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					// Removes only the first person row whose user id matches; header and tribe
					// rows fail the type check, and with no match the list stays unchanged.
					for (int i = 0; i < listMap.size(); i++) {
						Map<String, Object> row = listMap.get(i);
						if ("person".equals(row.get("type"))
								&& TextUtils.equals(f_user_id, ((UserBean) row.get("bean")).getUser_id())) {
							listMap.remove(i);
							break;
						}
					}
					adapter.setData(listMap);
					application.showToast(returnBean.getInfo());
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	private void getUserInfo() {
		// Uses its own map, leaving the shared query map alone; both ids are application.user_id,
		// so the request is for the current user's own info.
		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", application.user_id);
		map.put("user_id", application.user_id);

		String url = Utils.getTempUrl(map, "User/userinfo");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserBean userBean = DataAnalysisUtil.analysisUserInfo(responseInfo.result);
				if ("1".equals(userBean.getStatus())) {
					// 有照片则进入脱单大联盟主界面，否则进入添加界面
					if (!Utils.isEmity(userBean.getUser_photo())) {
						Intent toMyTDDLM = new Intent(NearUI.this, CampusTakeOffSingleUnionUI.class);
						startActivity(toMyTDDLM);
					} else {
						Intent toHaiBao = new Intent(NearUI.this, CampusTakeOffSingleUnionAddUI.class);
						startActivity(toHaiBao);
					}
				} else if ("0".equals(userBean.getStatus())) {
					application.showToast(userBean.getInfo());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position runs one ahead of listMap, so position 1 reads row 0. Only person rows open a
		// profile.
		Map<String, Object> map = listMap.get(position - 1);
		if ("person".equals(map.get("type"))) {
			UserBean userBean = (UserBean) map.get("bean");
			String re_user_id = userBean.getUser_id();
			Intent intent = new Intent(this, UserInfoUI.class);
			intent.putExtra("user_id", re_user_id);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// isHttp keeps a second refresh from starting while one is still in flight. It is set here
		// and cleared by the tribe request callbacks, or when the user request ends without them.
		if (!isHttp) {
			if (!Utils.isEmity(application.lng) && !Utils.isEmity(application.lat)) {
				// Giving the adapter an empty list right away clears the screen while the new page
				// loads.
				listMap = new ArrayList<Map<String, Object>>();
				adapter.setData(listMap);
				isRef = true;
				currertPage = 1;
				isHttp = true;
				getNearData();
			} else {
				application.showToast("获取位置失败，请刷新尝试");
				mListView.stopRefresh();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Not guarded by isHttp; the next page's users are appended to listMap in the callback.
		isRef = false;
		currertPage = currertPage + 1;
		getNearData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is reported to StatService, paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
