/*
 * Shows the certification level of the user whose user_id arrives in the intent, plus a grid of
 * the users who certified them, fetched from User/authuserlist. prepareData reads the auth_state
 * and user_id extras. It then switches the layout between the own-profile case (invite row shown)
 * and another user's profile (certify button shown, labels reworded). Tapping the certify button
 * calls User/authentication and, on success, hides the button and reloads the grid. Tapping a grid
 * cell opens that user's UserInfoUI.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.AutLevelAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.near.AdContentUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证详情
 */
public class AutLevelUI extends BaseUI implements AdapterView.OnItemClickListener {
	//用户编号
	private String user_id;
	/**
	 * Certification level as text, read from the intent; setAutState parses it as an integer, so
	 * it must be numeric, and a value Utils.isEmity reports as empty becomes "0".
	 */
	private String auth_state;
	//数据集合
	private List<UserBean> listBean;
	//适配器
	private AutLevelAdapter adapter;
	//应用程序
	private MeApplication application;
	
	//控件
	private TextView tv_aut_tip1;
	private TextView tv_aut_tip2;
	//GridView
	private GridViewForScrollView mGridView;
	private LinearLayout llInvert;
	private TextView tv_certification_ta;
	/**
	 * Created on the first tap of the invite row and reused on later taps.
	 */
	private PopUtils popUtils;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.aut_level);
	}

	@Override
	protected void findView_AddListener() {
		tv_aut_tip1 = (TextView) findViewById(R.id.tv_aut_level);
		tv_aut_tip2 = (TextView) findViewById(R.id.tv_aut_level_personal);
		//广告
		ImageView iv_ad = (ImageView) findViewById(R.id.iv_aut_level_ad);
		iv_ad.setOnClickListener(this);
		mGridView = (GridViewForScrollView) findViewById(R.id.gv_aut_level);
		mGridView.setOnItemClickListener(this);
		llInvert = (LinearLayout) findViewById(R.id.ll_aut_level_invert);
		llInvert.setOnClickListener(this);
		tv_certification_ta = (TextView) findViewById(R.id.tv_user_center_certification_ta);
		tv_certification_ta.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("认证详情");
		application = MeApplication.getMeApplication();
		listBean = new ArrayList<UserBean>();
		adapter = new AutLevelAdapter(AutLevelUI.this, listBean);
		mGridView.setAdapter(adapter);
		//数据
		Intent intent = getIntent();
		auth_state = intent.getStringExtra("auth_state");
		user_id = intent.getStringExtra("user_id");
		if(Utils.isEmity(auth_state)) auth_state = "0";
		// The intent must carry user_id, since equals is called on it; comparing it with the
		// logged-in user decides which controls appear.
		if(user_id.equals(application.user_id)) {
			llInvert.setVisibility(View.VISIBLE);
			tv_certification_ta.setVisibility(View.GONE);
		} else {
			llInvert.setVisibility(View.GONE);
			tv_certification_ta.setVisibility(View.VISIBLE);
			tv_aut_tip1.setText("ta的认证等级");
			tv_aut_tip2.setText("帮ta认证的人");
		}
		// setAutState runs once from the intent extra; the level marks are not updated from the
		// server responses below.
		setAutState();
		getAuthuserlist();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		//广告
		case R.id.iv_aut_level_ad:
			Intent autAd = new Intent(AutLevelUI.this, AdContentUI.class);
			autAd.putExtra("ad_url", "http://www.promo.example/NewsmShow.aspx?new=264");
			startActivity(autAd);
			break;
		//为TA认证
		case R.id.tv_user_center_certification_ta:
			authentication();
			break;
		//邀请
		case R.id.ll_aut_level_invert:
			Utils.initShareSDK(this);
			// PopUtils is built once with what code 103, "3" and no handler; later taps only show
			// the same popup again below the tapped view.
			if(popUtils == null) {
				popUtils = new PopUtils(v, AutLevelUI.this, null, 103, "3");
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}
	
	private void getAuthuserlist() {
		//参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		String url = Utils.getTempUrl(map, "User/authuserlist");
		HttpUtils httpUtils = new HttpUtils();
		// Requests are not retried, and onFailure is empty, so a failed load leaves the grid as it
		// was.
		httpUtils.configRequestRetryCount(0);
		//请求
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				RequestReturnBean returnBean = DataAnalysisUtil.analysisAuthuserlist(arg0.result);
				if("1".equals(returnBean.getStatus())) {
					// Status "1" replaces the whole grid list; status "0" shows the server
					// message.
					listBean = returnBean.getListUserBean();
					adapter.setData(listBean);
				} else if("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}
	
	private void authentication() {
		//参数
		Map<String, String> map = new HashMap<String, String>();
		// f_user_id is the profile being viewed, and user_id is the logged-in user doing the
		// certifying.
		map.put("f_user_id", user_id);//用户编号
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/authentication");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		//请求
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				//解析
				RequestReturnBean returnBean = DataAnalysisUtil.analysis(arg0.result);
				if("1".equals(returnBean.getStatus())) {
					application.showToast("认证成功");
					// On success the button is hidden and the grid is fetched again so it includes
					// the new certifier.
					tv_certification_ta.setVisibility(View.GONE);
					getAuthuserlist();
				} else if("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// GridView positions map straight onto listBean indices, with no offset.
		UserBean userBean = listBean.get(position);
		//传值 跳转
		Intent userInfoUI = new Intent(AutLevelUI.this, UserInfoUI.class);
		userInfoUI.putExtra("user_id", userBean.getUser_id());
		startActivity(userInfoUI);
	}
	
	//自定义方法 改变认证的认证标记
	private void setAutState() {
		//标志图片的IDs
		int[] arrIds = getIds();
		//显示的图片的IDs
		int[] arrLevelIds = getLevelIds();
		
		// Lights the first auth_state marks. With auth_state "3", indices 0 to 2 get their badge
		// shown and level image selected, while indices 3 and 4 are hidden and unselected. The two
		// id arrays are paired by index.
		for (int i = 0; i < arrIds.length; i++) {
			ImageView iv = (ImageView) findViewById(arrIds[i]);
			ImageView iv_level = (ImageView) findViewById(arrLevelIds[i]);
			if(i < Integer.parseInt(auth_state)) {
				iv.setVisibility(View.VISIBLE);
				iv_level.setSelected(true);
			} else {
				iv.setVisibility(View.GONE);
				iv_level.setSelected(false);
			}
		}
	}
	
	/**
	 * Badge ImageView ids in level order; the array must be no longer than getLevelIds, since
	 * setAutState indexes both with the same loop.
	 */
	private int[] getIds() {
		int[] arrIds = new int[] {
				R.id.iv_me_certification_1,	
				R.id.iv_me_certification_2,	
				R.id.iv_me_certification_3,	
				R.id.iv_me_certification_4,	
				R.id.iv_me_certification_5	
		};
		
		return arrIds;
	}
	
	private int[] getLevelIds() {
		int[] arrIds = new int[] {
				R.id.iv_aut_level_1,	
				R.id.iv_aut_level_2,	
				R.id.iv_aut_level_3,	
				R.id.iv_aut_level_4,	
				R.id.iv_aut_level_5	
		};
		
		return arrIds;
	}

}
