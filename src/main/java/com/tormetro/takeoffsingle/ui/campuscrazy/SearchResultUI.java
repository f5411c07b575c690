/*
 * Shows the tribes that match a search term passed in the "name" extra, fetched from Tribe/search
 * in pages of 15, and lets the user open, join or apply to lead a tribe. prepareData runs the
 * first search. Pull-to-refresh restarts at page 1 and load-more asks for the next page, and the
 * isRef flag tells the shared callback whether to replace or append the list and which list
 * indicator to stop. Row controls in the adapter report back through mHandler. The tribe_id field
 * carries the chosen tribe from there, or from a row tap, to joinTribe, which runs only after the
 * confirm dialog's OK.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusCrazyTribalAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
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
 * func:校园疯狂TAB-搜索
 * 
 */
public class SearchResultUI extends BaseUI implements AdapterView.OnItemClickListener, XListView.IXListViewListener,
		DialogUtil.DialogClickCallBack {

	private MeApplication application;
	private XListView mListView;
	private LinearLayout ll_result_no;
	private CampusCrazyTribalAdapter adapter;

	/**
	 * Backing list for the adapter; it is replaced wholesale on a refresh, appended to on
	 * load-more, and indexed both by row taps and by handler messages.
	 */
	private List<TribeBean> listTribeBean;
	/**
	 * Page number sent as "p"; it starts at 1 and only moves up through onLoadMore.
	 */
	private int currertPage;
	/**
	 * True for a first load or refresh, false for load-more; the async callback reads it, so it
	 * reflects the latest request started.
	 */
	private boolean isRef;
	/**
	 * Tribe last chosen by a row tap or a handler message; joinTribe reads it, so it must be set
	 * before the join dialog is confirmed.
	 */
	private String tribe_id;
	private String name;
	// 对话框
	private DialogUtil dialogUtil;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search_result);

	}

	@Override
	protected void findView_AddListener() {
		ll_result_no = (LinearLayout) findViewById(R.id.ll_search_result_no);
		ll_result_no.setVisibility(View.GONE);

		// 获取XListView控件 添加监听事件
		mListView = (XListView) findViewById(R.id.lv_campus_crazy_tribal);
		mListView.setOnItemClickListener(this);
		// 设置是否上拉加载
		mListView.setPullLoadEnable(false);
		// 设置是否可以下拉刷新
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("部落");
		application = (MeApplication) MeApplication.getMeApplication();
		dialogUtil = new DialogUtil();
		// The tip dialog is sized to the full display width.
		int dialogWidth = SearchResultUI.this.getWindowManager().getDefaultDisplay()
				.getWidth();
		dialogUtil.setDialogWidth(dialogWidth);
		dialogUtil.setCallBack(this);

		listTribeBean = new ArrayList<TribeBean>();
		// The adapter gets mHandler so its row controls can post what codes 3 to 6 back here;
		// mHandler is a field initializer, so it already exists at this point.
		adapter = new CampusCrazyTribalAdapter(SearchResultUI.this, listTribeBean, mHandler);
		mListView.setAdapter(adapter);

		name = getIntent().getStringExtra("name");

		currertPage = 1;
		// The first load counts as a refresh: the result replaces the list and stopRefresh closes
		// the indicator.
		isRef = true;

		searchTribe();

	}

	/**
	 * func:搜索部落
	 * 
	 */

	private void searchTribe() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		// Page size; the success callback treats a reply of at least 15 rows as a sign that more
		// pages may follow.
		map.put("num", "15");
		map.put("name", name);

		String url = Utils.getTempUrl(map, "Tribe/search");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Stops whichever indicator this request started, and turns off load-more after a
				// failed request.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				mListView.setPullLoadEnable(false);

			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				RequestReturnBean requestreturn = DataAnalysisUtil
						.analysisTribeList(resultInfo.result);
				if ("1".equals(requestreturn.getStatus())) {
					if (isRef) {
						// On refresh the reply's list becomes the backing list as is, and it may
						// be null; on load-more a null reply leaves the list unchanged.
						listTribeBean = requestreturn.getListTribeBean();

					} else if (requestreturn.getListTribeBean() != null) {
						listTribeBean.addAll(requestreturn.getListTribeBean());
					}

					// Shows the no-result panel in place of the list when nothing is held, for
					// example when a refresh returns zero rows.
					if (listTribeBean == null || listTribeBean.size() <= 0) {
						ll_result_no.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						ll_result_no.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}

					// Load-more is enabled only when this reply was a full page: 15 rows turn it
					// on, 7 rows turn it off.
					if (requestreturn.getListTribeBean() != null
							&& requestreturn.getListTribeBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					adapter.setData(listTribeBean);
				} else if ("0".equals(requestreturn.getStatus())) {
					application.showToast(requestreturn.getInfo());
					mListView.setPullLoadEnable(false);

				}

				// Runs whatever the status, so the indicator started by this request is closed.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}

			}
		});
	}

	/**
	 * func:加入部落
	 * 
	 */
	private void joinTribe() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("tribe_id", tribe_id);
		String url = Utils.getTempUrl(map, "Tribe/add");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				// The join reply is parsed with the tribe-list parser; only its status and info
				// are used.
				RequestReturnBean requestreturn = DataAnalysisUtil
						.analysisTribeList(resultInfo.result);
				// On success the user is taken straight into the tribe's group chat, keyed by the
				// stored tribe_id.
				if ("1".equals(requestreturn.getStatus())) {
					application.showToast(requestreturn.getInfo());
					Intent intent = new Intent(SearchResultUI.this, ChatUI.class);
					intent.putExtra("t_id", tribe_id);
					intent.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
					startActivity(intent);

				} else if ("0".equals(requestreturn.getStatus())) {
					application.showToast(requestreturn.getInfo());

				}

			}
		});
	}

	/**
	 * func:申请群聊大部落长
	 * 
	 */
	private void chief(String tribe_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("tribe_id", tribe_id);

		String url = Utils.getTempUrl(map, "Tribe/chief");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				// Only the status is used; the toast text is fixed here rather than taken from the
				// reply.
				RequestReturnBean requestreturn = DataAnalysisUtil
						.analysisTribeList(resultInfo.result);
				if ("1".equals(requestreturn.getStatus())) {
					application.showToast("申请已提交，请耐心等待审核");
				} else if ("0".equals(requestreturn.getStatus())) {
					application.showToast("申请提交失败");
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
	 * func:下拉刷新
	 * 
	 */
	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		searchTribe();
	}

	/**
	 * func:加载更多
	 * 
	 */
	@Override
	public void onLoadMore() {
		// The page advances before the request, so the callback appends the next page.
		currertPage++;
		isRef = false;
		searchTribe();
	}

	/**
	 * func:列表item点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row position 1 maps to list element 0, since position is reduced by one before indexing.
		tribe_id = listTribeBean.get(position - 1).getTribe_id();
		Intent intent = new Intent(this, CampusCrazyTribalDetailUI.class);
		intent.putExtra("tribe_id", tribe_id);
		startActivity(intent);
	}

	/**
	 * func:
	 * adapter页面handler的数据
	 * 
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.arg1 is an index straight into listTribeBean, without the offset used by
			// onItemClick; code 6 carries a user id string in msg.obj instead.
			switch (msg.what) {
			case 3:// 加入部落
				tribe_id = listTribeBean.get(msg.arg1).getTribe_id();
				String is_join = listTribeBean.get(msg.arg1).getIs_join();// 1加入
				// An is_join of "1" opens the chat directly; otherwise a confirm dialog is shown,
				// and its OK button calls joinTribe with the tribe_id just stored.
				if ("1".equals(is_join)) {
					Intent intent = new Intent(SearchResultUI.this, ChatUI.class);
					intent.putExtra("t_id", tribe_id);
					intent.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
					startActivity(intent);
				} else {
					dialogUtil.showTipDialog(SearchResultUI.this, "确定加入该部落并接受该部落消息吗？");
				}
				break;
			case 4:// 成员详情页
				tribe_id = listTribeBean.get(msg.arg1).getTribe_id();
				Intent intent = new Intent(SearchResultUI.this, JoinMemberListUI.class);
				intent.putExtra("tribe_id", tribe_id);
				startActivity(intent);
				break;
			case 5:// 申请成为群聊大部落长
				tribe_id = listTribeBean.get(msg.arg1).getTribe_id();
				chief(tribe_id);
				break;
			case 6:// 打开用户资料页
				String id = (String) msg.obj;
				// Empty ids are ignored, so no profile page opens for them.
				if (!Utils.isEmity(id)) {
					Intent intent5 = new Intent(SearchResultUI.this, UserInfoUI.class);
					intent5.putExtra("user_id", id);
					startActivity(intent5);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * func:dialog中点击事件
	 * 
	 */
	@Override
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.tv_common_tip_dialog_cancle:
			dialogUtil.dismissTipDialog();
			break;
		// OK closes the dialog and sends the join request for the stored tribe_id.
		case R.id.tv_common_tip_dialog_ok:
			dialogUtil.dismissTipDialog();
			this.joinTribe();// 加入群
			break;
		}
	}
}
