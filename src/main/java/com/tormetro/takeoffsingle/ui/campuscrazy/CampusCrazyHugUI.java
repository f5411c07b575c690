/*
 * Shows a pull-to-refresh list of hug teams near the user's location, or of teams matching a name
 * search, and lets the user like, join, chat in or open a team. Network calls are xUtils GET
 * requests whose callbacks update listHugTeamBean and the adapter. The shared fields currertPage,
 * isRef and search decide which endpoint is called, whether a reply replaces or extends the list,
 * and which spinner is stopped. Row actions arrive in mHandler as message codes with the row index
 * in arg1, and they store team_id (and position for a like) for the request that follows. Joining
 * waits for the tip dialog's OK button, which reaches callBack.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazyHugAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.HugTeamBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.DialogUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抱团UI
 * 
 * @ClassName CampusCrazyHugUI
 */
public class CampusCrazyHugUI extends BaseUI implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, TextView.OnEditorActionListener, TextWatcher,
		DialogUtil.DialogClickCallBack {

	private XListView mListView;
	private EditText etSearch;
	private CampusCrazyHugAdapter adapter;
	private DbUtils dbUtils = null;
	/**
	 * The rows on screen; a refresh or new search reassigns this field, so the adapter is handed
	 * it again through setData after each change.
	 */
	private List<HugTeamBean> listHugTeamBean;
	private HugTeamBean teamBean;
	/**
	 * Page number sent as p, starting at 1; reset to 1 by every refresh, new search or cleared
	 * search box, and raised by onLoadMore.
	 */
	private int currertPage;
	/**
	 * Shared target of the like, join and chat requests; set by mHandler or onItemClick just
	 * before it is used.
	 */
	private String team_id;// 小组id
	/**
	 * True when the next reply should replace the list and stop the refresh header; false when it
	 * should append and stop the load-more footer.
	 */
	private boolean isRef;
	/**
	 * Empty means the nearby list is showing; otherwise onLoadMore pages the search endpoint with
	 * this text.
	 */
	private String search;
	private DialogUtil dialogUtil;
	/**
	 * Row index of the last like; the like reply flips is_like on this row.
	 */
	private int position;

	private MeApplication application;
	/**
	 * Message codes handled by mHandler, which the adapter is given in prepareData. For every code
	 * except USERINFO, arg1 is the row index into listHugTeamBean; USERINFO carries a user id
	 * string in obj.
	 */
	public static final int PRAISE = 3;// 点赞
	public static final int JOIN = 4;// 加入
	public static final int USERINFO = 5;// 头像
	public static final int GROUPCHAT = 6;// 群聊

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PRAISE:
				position = msg.arg1;
				team_id = listHugTeamBean.get(position).getTeam_id();
				like();
				break;
			case JOIN:
				// This only stores the team and asks for confirmation; the join request is sent
				// from callBack when OK is pressed, using this team_id.
				teamBean = listHugTeamBean.get(msg.arg1);
				team_id = teamBean.getTeam_id();
				dialogUtil.showTipDialog(CampusCrazyHugUI.this, "确定加入该抱团并接收该抱团消息吗？");
				break;
			case USERINFO:
				String user_id = (String) msg.obj;
				Intent intent = new Intent(CampusCrazyHugUI.this,
						UserInfoUI.class);
				intent.putExtra("user_id", user_id);
				startActivity(intent);
				break;
			case GROUPCHAT:
				teamBean = listHugTeamBean.get(msg.arg1);
				team_id = teamBean.getTeam_id();
				Intent intent_chat = new Intent(CampusCrazyHugUI.this,
						ChatUI.class);
				// ChatUI gets the team id and the hug chat type, the same extras that join sends
				// after a successful join.
				intent_chat.putExtra("t_id", team_id);
				intent_chat.putExtra("t_type", Constants.CHAT_TYPE_HU);
				startActivity(intent_chat);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_hug);
	}

	@Override
	protected void findView_AddListener() {
		// 抱团管理
		TextView tv_manage = (TextView) findViewById(R.id.tv_common_headbar_manage);
		tv_manage.setText("抱团管理");
		tv_manage.setVisibility(View.VISIBLE);
		tv_manage.setOnClickListener(this);
		// 搜索输入框
		etSearch = (EditText) findViewById(R.id.et_campus_crazy_hug_search);
		etSearch.setOnEditorActionListener(this);
		etSearch.addTextChangedListener(this);

		// 列表
		mListView = (XListView) findViewById(R.id.lv_campus_crazy_hug);
		mListView.setOnItemClickListener(this);
		// Load-more stays off until a reply brings a full page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// 轮播图
		initViewPage();
	}

	@Override
	protected void prepareData() {
		setTitle("");// 标题
		setRightButton("发布");// 右键设置
		application = MeApplication.getMeApplication();
		listHugTeamBean = new ArrayList<HugTeamBean>();
		dialogUtil = new DialogUtil();
		// The tip dialog is sized to the full screen width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);

		currertPage = 1;
		isRef = true;
		if (dbUtils == null) {
			dbUtils = DbUtils.create(this, "single.db");
		}
		// The adapter gets mHandler, whose handleMessage treats the row action codes. This needs
		// mListView, which findView_AddListener sets.
		adapter = new CampusCrazyHugAdapter(this, listHugTeamBean, 1, mHandler);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 默认显示范围内的第一页
		if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
			application.showToast("获取位置失败，请刷新尝试");
		} else {
			// Runs on every return to this screen, so coming back from chat or the launch screen
			// reloads the first page.
			currertPage = 1;
			isRef = true;
			getNearTeamList();
		}
	}

	/**
	 * 获取抱团列表
	 * 
	 * @MethodName getNearTeamList
	 */
	private void getNearTeamList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		// Page size 15 is also the threshold onSuccess uses to decide whether load-more stays on.
		map.put("num", "15");
		map.put("lon", application.lng);
		map.put("lat", application.lat);
		String url = Utils.getTempUrl(map, "Team/nearTeamList");

		HttpUtils httpUtils = new HttpUtils();
		// Zero retries, so a failed request goes straight to onFailure.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure turns load-more off, so paging resumes only after a later reply brings
				// a full page.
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
						.analysisTeamList(responseInfo.result);
				// Status "1" is success and "0" carries a message in info; any other status only
				// stops the spinner below.
				if ("1".equals(returnBean.getStatus())) {
					if (isRef) {
						// A refresh takes the reply's list object as the new backing list instead
						// of copying into the old one.
						listHugTeamBean = returnBean.getListHugTeamBeans();
					} else if (returnBean.getListHugTeamBeans() != null) {
						listHugTeamBean.addAll(returnBean.getListHugTeamBeans());
					}
					// A full page of 15 (the "num" sent) means more may exist; a page that comes
					// back short turns load-more off.
					if (returnBean.getListHugTeamBeans() != null && returnBean.getListHugTeamBeans().size() >= 15) {
						// 可以加载
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					// setData hands the adapter the current list, which is needed because a
					// refresh swapped the object.
					adapter.setData(listHugTeamBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}

				// This runs for every reply, so the header or footer spinner stops whatever the
				// status.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}
		});
	}

	/**
	 * 搜索抱团列表
	 * 
	 * @MethodName getSearchList
	 */
	private void getSearchList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		map.put("num", "15");
		// Unlike the nearby request, no location is sent; only the name text and paging.
		map.put("name", search);
		String url = Utils.getTempUrl(map, "Team/search");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (isRef) {
					mListView.stopRefresh();
				} else {
					// Undo the page raise from onLoadMore so the same page is asked for again. For
					// example, page 2 fails, currertPage goes back to 1, and the next load-more
					// asks for 2.
					currertPage--;
					mListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RequestReturnBean returnBean = DataAnalysisUtil
						.analysisTeamList(responseInfo.result);
				// Search results set pull-load state from the page they get, as the nearby list
				// does.
				if ("1".equals(returnBean.getStatus())) {
					if (isRef) {
						listHugTeamBean = returnBean.getListHugTeamBeans();
					} else if (returnBean.getListHugTeamBeans() != null) {
						listHugTeamBean.addAll(returnBean.getListHugTeamBeans());
					}
					if (returnBean.getListHugTeamBeans() != null && returnBean.getListHugTeamBeans().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					adapter.setData(listHugTeamBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					mListView.setPullLoadEnable(false);
				}

				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}
		});
	}

	/**
	 * 点赞
	 * 
	 * @MethodName like
	 */
	private void like() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		// team_id and position were both set by the PRAISE message just before this call.
		map.put("team_id", team_id);
		String url = Utils.getTempUrl(map, "Team/like");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// A failed like leaves the row unchanged.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RequestReturnBean returnBean = DataAnalysisUtil
						.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					// Flip the local state to match the server without reloading the list: "1"
					// becomes "0", and any other value becomes "1".
					if ("1".equals(listHugTeamBean.get(position).getIs_like())) {
						listHugTeamBean.get(position).setIs_like("0");
					} else {
						listHugTeamBean.get(position).setIs_like("1");
					}
					adapter.setData(listHugTeamBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	/**
	 * 加入抱团
	 * 
	 * @MethodName join
	 */
	private void join() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("team_id", team_id);
		String url = Utils.getTempUrl(map, "Team/add");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				RequestReturnBean returnBean = DataAnalysisUtil
						.analysis(responseInfo.result);
				// Success shows a toast and opens the team chat. A "0" reply whose info says the
				// user already joined opens the chat without a toast, and any other reply does
				// nothing.
				if ("1".equals(returnBean.getStatus())) {
					application.showToast("加入抱团成功");
					Intent intent = new Intent(CampusCrazyHugUI.this,
							ChatUI.class);
					intent.putExtra("t_id", team_id);
					intent.putExtra("t_type", Constants.CHAT_TYPE_HU);
					startActivity(intent);
				} else if ("0".equals(returnBean.getStatus())
						&& returnBean.getInfo().contains("已经加入")) {
					Intent intent = new Intent(CampusCrazyHugUI.this,
							ChatUI.class);
					intent.putExtra("t_id", team_id);
					intent.putExtra("t_type", Constants.CHAT_TYPE_HU);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		// Returning from either screen reloads page 1 through onResume.
		switch (v.getId()) {
		// 发布
		case R.id.tv_common_headbar_screen:
			startActivity(new Intent(CampusCrazyHugUI.this,
					CampusCrazyHugLaunchUI.class));
			break;
		// 抱团管理
		case R.id.tv_common_headbar_manage:
			startActivity(new Intent(CampusCrazyHugUI.this, HugManageUI.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化轮播图
	 * 
	 * @MethodName initViewPage
	 */
	private void initViewPage() {
		// The ad banner is added as a list header, which shifts the item positions seen in
		// onItemClick.
		View viewAll = View.inflate(this, R.layout.common_viewpage, null);
		ImageView view = (ImageView) viewAll
				.findViewById(R.id.iv_common_viewpage_ad);
		view.setBackgroundResource(R.drawable.hug_ad);
		mListView.addHeaderView(viewAll);
	}

	@Override
	protected void back() {
		this.finish();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// This list is discarded when the refresh reply arrives, because isRef makes onSuccess
		// replace the field. Until then the adapter shows this empty list.
		listHugTeamBean = new ArrayList<HugTeamBean>();
		adapter.setData(listHugTeamBean);
		currertPage = 1;
		isRef = true;
		// A pull shows the nearby list again, so load-more pages that list.
		search = "";
		if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
			application.showToast("获取位置失败，请刷新尝试");
			// No request is sent here, so the refresh header has to be stopped directly.
			mListView.stopRefresh();
		} else {
			getNearTeamList();
		}
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		// The page number is raised before the request; a failed load-more puts it back, so the
		// next attempt asks for that page again.
		currertPage++;
		isRef = false;
		// Load-more pages the list that is showing: the search results or the nearby list.
		if (Utils.isEmity(search)) {
			getNearTeamList();
		} else {
			getSearchList();
		}
	}

	/**
	 * ITEM 点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first two positions are header rows, so position p maps to item p - 2; for example,
		// position 2 opens the first team. Taps on the headers do nothing.
		if (position >= 2) {
			team_id = listHugTeamBean.get(position - 2).getTeam_id();
			Intent intent = new Intent(CampusCrazyHugUI.this,
					CampusCrazyHugDataUI.class);
			intent.putExtra("team_id", team_id);
			startActivity(intent);
		}
	}

	// 搜索
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only when a search was started, telling the framework the action was
		// consumed. An empty box only shows a toast and returns false.
		boolean isSearch = false;
		// 搜索
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)
				|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

			InputMethodManager inputMethodManager = (InputMethodManager) etSearch
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			search = etSearch.getText().toString();
			if (Utils.isEmity(search)) {
				application.showToast("搜索内容不能为空");
			} else {
				isSearch = true;
				// A search starts at its first page, whatever page the nearby list was on.
				currertPage = 1;
				isRef = true;
				// The old list is dropped here, but the adapter keeps showing it until the search
				// reply calls setData.
				listHugTeamBean = new ArrayList<HugTeamBean>();
				getSearchList();
			}
		}
		return isSearch;
	}

	/**
	 * Only onTextChanged is used; this callback and beforeTextChanged are required by TextWatcher
	 * and do nothing.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every edit, so search always mirrors the box, and only an empty box
		// triggers a reload.
		search = etSearch.getText().toString();
		if (Utils.isEmity(search)) {
			// Clearing the search box reloads the first page of the nearby list. The location is
			// checked here as it is in onResume and onRefresh.
			currertPage = 1;
			isRef = true;
			if (Utils.isEmity(application.lng) || Utils.isEmity(application.lat)) {
				application.showToast("获取位置失败，请刷新尝试");
			} else {
				listHugTeamBean = new ArrayList<HugTeamBean>();
				getNearTeamList();
			}
		}
	}

	/**
	 * Receives the tip dialog's buttons, as set up in prepareData. OK dismisses the dialog first,
	 * then sends the join for the team_id stored by the JOIN message.
	 */
	@Override
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.tv_common_tip_dialog_cancle:
			dialogUtil.dismissTipDialog();
			break;
		case R.id.tv_common_tip_dialog_ok:
			dialogUtil.dismissTipDialog();
			join();
			break;

		default:
			break;
		}
	}

}
