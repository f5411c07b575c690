/*
 * Lists recommended tribes in an XListView below a fixed ad header. getRecommendTribeList fetches
 * pages of 15 from Tribe/recommendList; currertPage and isRef, set by onResume, onRefresh and
 * onLoadMore, decide whether a reply replaces or extends listTribeBean and which loading indicator
 * stops. Buttons in adapter rows post messages to mHandler: 3 opens the tribe chat or asks to
 * join, 4 opens members, 5 asks for chief, 6 opens a user profile. The join question goes through
 * the tip dialog, whose OK in callBack runs joinTribe on the tribe_id the handler stored earlier.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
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
 * 校园疯－部落
 */
public class CampusCrazyTribalUI extends BaseUI implements AdapterView.OnItemClickListener,XListView.IXListViewListener,DialogUtil.DialogClickCallBack {

	private DialogUtil dialogUtil;
	private MeApplication application;
	private XListView mListView;
	/**
	 * True when the pending fetch is a refresh from page 1, false for a load-more; the callbacks
	 * read it to pick replace or append and stopRefresh or stopLoadMore.
	 */
	private boolean isRef;
	/**
	 * One-based page number sent as "p".
	 */
	private int currertPage;
	/**
	 * A refresh replaces this reference outright, so the adapter is handed it again after every
	 * successful fetch.
	 */
	private List<TribeBean> listTribeBean;
	private CampusCrazyTribalAdapter adapter;
	private DbUtils dbUtils = null;
	/**
	 * Tribe last picked; joinTribe reads it after the dialog closes, so message 3 must set it
	 * before the dialog shows.
	 */
	private String tribe_id;
	private TribeBean tribeBean;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_tribal);
	}

	@Override
	protected void findView_AddListener() {
		TextView tv_manage = (TextView) findViewById(R.id.tv_common_headbar_manage);
		tv_manage.setText("部落管理");
		tv_manage.setVisibility(View.VISIBLE);
		tv_manage.setOnClickListener(this);
		
		mListView = (XListView) findViewById(R.id.lv_campus_crazy_tribal);
		mListView.setOnItemClickListener(this);
		// Load-more starts off and is only turned on once a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		initViewPage();
	}

	@Override
	protected void prepareData() {
		setTitle("");
		setRightButton("搜索");
		application = MeApplication.getMeApplication();
		listTribeBean = new ArrayList<>();
		
		dialogUtil = new DialogUtil();
		// The tip dialog is sized to the full screen width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		dialogUtil.setDialogWidth(width);
		dialogUtil.setCallBack(this);
		
		// The adapter gets mHandler so its row buttons can post messages 3 to 6 with the row index
		// in arg1.
		adapter = new CampusCrazyTribalAdapter(this, listTribeBean, mHandler);
		mListView.setAdapter(adapter);
		
		currertPage = 1;
		isRef = true;
		
		if(dbUtils == null){
			dbUtils = DbUtils.create(this, "single.db");
		}
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_headbar_screen:
			startActivity(new Intent(this, SearchUI.class));
			break;
		case R.id.tv_common_headbar_manage:
			startActivity(new Intent(this, TribalManageUI.class));
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume as a refresh from page 1, replacing whatever pages are held.
		currertPage = 1;
		isRef = true;
		getRecommendTribeList();
	}
	
	/**
	 * 推荐的部落
	 */
	private void getRecommendTribeList(){
		Map<String, String> map = new HashMap<>();
		
		map.put("user_id", application.user_id);
		// num must match the 15 checked in onSuccess: a full page means more may follow, so 15
		// rows enable load-more and 14 disable it.
		map.put("p", String.valueOf(currertPage));
		map.put("num", "15");
		
		String url = Utils.getTempUrl(map, "Tribe/recommendList");
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// currertPage is not stepped back on failure; load-more is turned off, so the next
				// fetch has to come from a refresh that resets the page to 1.
				if (isRef) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				mListView.setPullLoadEnable(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				RequestReturnBean returnBean = DataAnalysisUtil.analysisTribeList(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					if (isRef) {
						// A refresh swaps in the reply's list object; a load-more appends to the
						// current list, skipping a null page.
						listTribeBean = returnBean.getListTribeBean();
					} else if (returnBean.getListTribeBean() != null) {
						listTribeBean.addAll(returnBean.getListTribeBean());
					}

					if (returnBean.getListTribeBean() != null && returnBean.getListTribeBean().size() >= 15) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					
					adapter.setData(listTribeBean);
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
	 * Uses the tribe_id field; success opens the tribe chat, and network failures show nothing.
	 */
	private void joinTribe(){
		Map<String, String> map = new HashMap<>();
		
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
			public void onSuccess(ResponseInfo<String> arg0) {

				RequestReturnBean returnBean = DataAnalysisUtil.analysisTribeList(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					application.showToast("加入部落成功");
					Intent intent = new Intent(CampusCrazyTribalUI.this,ChatUI.class);
					intent.putExtra("t_id", tribe_id);
					intent.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
					startActivity(intent);
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}

			}
		});
	}
	
	/**
	 * The parameter shadows the field, which the handler also sets before calling; status "1"
	 * means submitted, "0" failed.
	 */
	private void chief(String tribe_id){
		Map<String, String> map = new HashMap<>();
		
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
			public void onSuccess(ResponseInfo<String> arg0) {

				RequestReturnBean returnBean = DataAnalysisUtil.analysisTribeList(arg0.result);
				if ("1".equals(returnBean.getStatus())) {
					application.showToast("申请已提交，请耐心等待审核");
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast("申请提交失败");
				}

			}
		});
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what){
			//加入
			case 3:
				// Here arg1 indexes listTribeBean directly, unlike the position in onItemClick.
				tribeBean = listTribeBean.get(msg.arg1);
				tribe_id = tribeBean.getTribe_id();
				
				String is_join = tribeBean.getIs_join();

				//用户是否加入部落，1表示已加入，0表示未加入
				if("1".equals(is_join)){
					
					Intent intent = new Intent(CampusCrazyTribalUI.this,ChatUI.class);
					intent.putExtra("t_id", tribe_id);
					intent.putExtra("t_type", Constants.CHAT_TYPE_TRIBE);
					startActivity(intent);
						
				}else {
					dialogUtil.showTipDialog(CampusCrazyTribalUI.this, "确定加入该部落并接受该部落消息吗？");
				}
				break;
			//好友
			case 4:
				String member_num = listTribeBean.get(msg.arg1).getMember_num();
				// The member count arrives as a string and only the literal "0" counts as empty.
				if("0".equals(member_num)){
					application.showToast("该部落中没有好友");
				} else {
					tribe_id = listTribeBean.get(msg.arg1).getTribe_id();
					Intent intent = new Intent(CampusCrazyTribalUI.this,JoinMemberListUI.class);
					intent.putExtra("tribe_id", tribe_id);
					startActivity(intent);
				}
				break;
			//申请酋长
			case 5:
				String is_join2 = listTribeBean.get(msg.arg1).getIs_join();

				if("0".equals(is_join2)){
					application.showToast("您不是部落成员");
				} else {
					tribe_id = listTribeBean.get(msg.arg1).getTribe_id();
					chief(tribe_id);
				}
				break;
			//查看用户资料
			case 6:
				// obj carries the user id string; an empty id opens nothing.
				String user_id = (String) msg.obj;
				if(!Utils.isEmity(user_id)){
					Intent intent = new Intent(CampusCrazyTribalUI.this,UserInfoUI.class);
					intent.putExtra("user_id", user_id);
					startActivity(intent);
				}
				
				break;
			}
		}
	};
	
	private void initViewPage(){
		View viewAll = View.inflate(CampusCrazyTribalUI.this, R.layout.common_viewpage, null);
		ImageView iv_ad = (ImageView) viewAll.findViewById(R.id.iv_common_viewpage_ad);
		iv_ad.setBackgroundResource(R.drawable.trible_ad);
		
		// This header shifts list positions, which is why onItemClick subtracts an offset.
		mListView.addHeaderView(viewAll);
	}
	
	@Override
	protected void back() {
		finish();
	}
	
	//--------------------------------------------下拉刷新------------------------------------
	@Override
	public void onRefresh() {
		currertPage = 1;
		isRef = true;

		getRecommendTribeList();
	}

	@Override
	public void onLoadMore() {
		currertPage++;
		isRef = false;
		
		getRecommendTribeList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are not tribes; position 2 maps to index 0, so position 5 opens the
		// tribe at index 3.
		if(position >= 2){
			tribe_id = listTribeBean.get(position - 2).getTribe_id();
			
			Intent intent = new Intent(CampusCrazyTribalUI.this,CampusCrazyTribalDetailUI.class);
			intent.putExtra("tribe_id", tribe_id);
			
			startActivity(intent);
		}
	}
	
	@Override
	public void callBack(View v) {
		switch (v.getId()) {
		
		case R.id.tv_common_tip_dialog_cancle:
			// Cancel only closes the dialog, leaving tribe_id set but unused.
			dialogUtil.dismissTipDialog();
			break;
			
		case R.id.tv_common_tip_dialog_ok:
			dialogUtil.dismissTipDialog();
			// The dialog is closed first, then the join request goes out for the tribe_id stored
			// when message 3 was handled.
			joinTribe();
			break;

		default:
			break;
		}
	}
}
