/*
 * Shows the current user's buddy list for one relation type, loaded from the User/likelist
 * endpoint into an XListView through BuddyAdapter. The fields type, search, currertPage and isRef
 * are shared state. Every entry point (first load, pull-to-refresh, the sorting popup via
 * mHandler, the search box) sets them and then calls getLikeList. The request callback then either
 * replaces or appends listBean depending on isRef. The header rows open
 * CampusTakeOffSingleUnionListUI with a type extra, and tapping a list row opens that user's
 * UserInfoUI.
 */
package com.tormetro.takeoffsingle.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusTakeOffSingleUnionListUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小伙伴 界面
 */
public class BuddyUI extends BaseUI implements AdapterView.OnItemClickListener, XListView.IXListViewListener, TextView.OnEditorActionListener {
	//数据集合
	private List<UserBean> listBean;
	//成员变量
	private int currertPage;
	//弹出窗口工具类
	private PopUtils popUtils;
	/**
	 * Relation code sent as the "type" query parameter; "6" pairs with the 好友 label, "5" with 粉丝
	 * and "4" with 关注, as set in prepareData and mHandler.
	 */
	private String type;
	/**
	 * Name filter sent as the "name" parameter; it stays in effect across pull-to-refresh until a
	 * sorting choice resets it to "".
	 */
	private String search;
	/**
	 * Decides what getLikeList does with a successful page: true replaces listBean, false appends
	 * to it; it also picks which XListView indicator the callback stops.
	 */
	private boolean isRef;
	//应用程序
	private MeApplication application;
	
	//控件
	//小伙伴人数
	private TextView tv_buddy_num;
	//下拉列表控件
	private LinearLayout llSorting;
	//类型
	private TextView tv_buddy_type;
	//搜索框
	private EditText etSearch;
	//自定义列表
	private XListView mListView;
	//适配器
	private BuddyAdapter adapter;
	
	/**
	 * Receives the choice from the sorting popup created in onMyClick, which is built with this
	 * handler and what code 101.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//如果是加载  更新列表数据
			case 101:
				// arg1 carries the id of the tapped popup entry; any id other than the three
				// handled below only closes the popup.
				int index = msg.arg1;
				// The list is replaced before the reload, and the adapter is given the empty list
				// until the next successful response.
				listBean = new ArrayList<UserBean>();
				adapter.setData(listBean);
				// Each branch restarts from page 1 with an empty search before reloading, so an
				// earlier name filter does not carry into the new relation type; isRef is left as
				// it was.
				if(index == R.id.tv_sorting_dialog_friend) {	// 好友
					popUtils.dismiss();
					currertPage = 1;
					type = "6";
					search = "";
					tv_buddy_type.setText("好友");
					getLikeList();
				}else if(index == R.id.tv_sorting_dialog_fans) {	// 粉丝
					popUtils.dismiss();
					currertPage = 1;
					type = "5";
					search = "";
					tv_buddy_type.setText("粉丝");
					getLikeList();
				}else if(index == R.id.tv_sorting_dialog_focus) {	// 关注
					popUtils.dismiss();
					currertPage = 1;
					type = "4";
					search = "";
					tv_buddy_type.setText("关注");
					getLikeList();
				}else {
					popUtils.dismiss();
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.buddy);
	}

	@Override
	protected void findView_AddListener() {
		//加好友
		ImageView ivAdd = (ImageView) findViewById(R.id.iv_common_headbar_add);
		ivAdd.setVisibility(View.VISIBLE);
		ivAdd.setOnClickListener(this);
		tv_buddy_num = (TextView) findViewById(R.id.tv_buddy_totol_num);
		//自定义列表
		mListView = (XListView) findViewById(R.id.lv_buddy);
		mListView.setOnItemClickListener(this);
		// Only pull-to-refresh is enabled here, so the append path in getLikeList depends on
		// onLoadMore being reached.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		//互相喜欢
		TextView tv_each_like = (TextView) findViewById(R.id.tv_buddy_each_like);
		tv_each_like.setOnClickListener(this);
		LinearLayout ll_each_like = (LinearLayout) findViewById(R.id.ll_buddy_each_like);
		ll_each_like.setOnClickListener(this);
		//喜欢我
		LinearLayout ll_like_me = (LinearLayout) findViewById(R.id.ll_buddy_like_me);
		ll_like_me.setOnClickListener(this);
		//我喜欢
		LinearLayout ll_me_like = (LinearLayout) findViewById(R.id.ll_buddy_me_like);
		ll_me_like.setOnClickListener(this);
		//下拉排序显示列表
		llSorting = (LinearLayout) findViewById(R.id.llsorting_buddy_add);
		llSorting.setOnClickListener(this);
		tv_buddy_type = (TextView) findViewById(R.id.tv_buddy_type);
		//搜索
		etSearch = (EditText) findViewById(R.id.et_buddy_search);
		etSearch.setOnEditorActionListener(this);
	}

	@Override
	protected void prepareData() {
		setTitleHideBack("小伙伴");
		application = MeApplication.getMeApplication();
		//数据集合
		listBean = new ArrayList<UserBean>();
		//成员变量
		currertPage = 1;
		type = "6";
		tv_buddy_type.setText("好友");
		search = "";
		isRef = true;
		//适配器
		adapter = new BuddyAdapter(BuddyUI.this, listBean);
		mListView.setAdapter(adapter);
		// The first load uses the defaults set above: page 1, type "6", no name filter and replace
		// mode.
		getLikeList();
	}

	private void getLikeList() {
		//参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("p", String.valueOf(currertPage));
		// A page size of 9999 asks for the whole relation list in a single page.
		map.put("num", "9999");
		map.put("name", search);
		map.put("type", type);
		String url = Utils.getTempUrl(map, "User/likelist");
		//对象
		HttpUtils httpUtils = new HttpUtils();
		// No automatic retry; a failed request only stops the indicator and leaves the current
		// list as it is.
		httpUtils.configRequestRetryCount(0);
		//请求
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			//失败
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}
			//正确
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisLikeList(arg0.result);
				// Status "1" carries the list, status "0" shows the server's info text, and any
				// other status changes nothing but the indicator.
				if("1".equals(returnBean.getStatus())) {
					if(isRef) {
						listBean = returnBean.getListUserBean();
					} else {
						listBean.addAll(returnBean.getListUserBean());
					}
					//人数
					tv_buddy_num.setText(String.valueOf(listBean.size()));
					//更新
					adapter.setData(listBean);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
				if(isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.ll_buddy_like_me:
			Intent likeMe = new Intent(BuddyUI.this, CampusTakeOffSingleUnionListUI.class);
			likeMe.putExtra("type", "2");
			startActivity(likeMe);
			break;
		case R.id.tv_buddy_each_like:
		case R.id.ll_buddy_each_like:
			//互相喜欢
			Intent eachLike = new Intent(BuddyUI.this, CampusTakeOffSingleUnionListUI.class);
			eachLike.putExtra("type", "3");
			startActivity(eachLike);
			break;
		case R.id.ll_buddy_me_like:
			//我喜欢
			Intent meLike = new Intent(BuddyUI.this, CampusTakeOffSingleUnionListUI.class);
			meLike.putExtra("type", "1");
			startActivity(meLike);
			break;
		case R.id.llsorting_buddy_add:
			// A new PopUtils is built on each tap, anchored to llSorting; its choice comes back to
			// mHandler as message 101.
			popUtils = new PopUtils(llSorting, BuddyUI.this, mHandler, 101, null);
			break;
		case R.id.iv_common_headbar_add:
			Intent addFriendUI = new Intent(BuddyUI.this, BuddyAddUI.class);
			startActivity(addFriendUI);
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		exit();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Row positions are offset by one from listBean: row 1 maps to listBean index 0.
		UserBean userBean = listBean.get(position - 1);
		//传值 跳转
		Intent userInfoUI = new Intent(BuddyUI.this, UserInfoUI.class);
		userInfoUI.putExtra("user_id", userBean.getUser_id());
		startActivity(userInfoUI);
	}

	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;
		getLikeList();
	}

	@Override
	public void onLoadMore() {
		// Advances the page and switches to append mode, so the next response is added after the
		// existing rows.
		currertPage++;
		isRef = false;
		getLikeList();
	}

	@Override
	//搜索事件 键盘回车
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts to the keyboard's search action or a hardware Enter key; event can be null for
		// IME actions, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// 取消键盘
			InputMethodManager imm = (InputMethodManager) etSearch.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(BuddyUI.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			search = etSearch.getText().toString();
			// An empty query shows a toast and returns false, so the action is not consumed and no
			// request is sent; search already holds the empty text at this point.
			if (Utils.isEmity(search)) {
				application.showToast("搜索内容不能为空");
				return false;
			}
			// A new query reloads from page 1 in replace mode, keeping the current type.
			currertPage = 1;
			isRef = true;
			getLikeList();
			return true;
		}
		return false;
	}

}
