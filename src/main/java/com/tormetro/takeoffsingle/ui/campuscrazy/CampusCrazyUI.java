/*
 * Home screen of the campus section, combining a three-image ad carousel with tiles that open the
 * sub-screens. prepareData fills the ViewPager and a matching row of dots. It then starts a
 * single-thread scheduler that bumps currentItem every 3 seconds and posts ViewPager_Switch to
 * mHandler, which moves the pager. MyPageChangeListener writes the selected position back into
 * currentItem and recolors the dots, so swipes and auto-scroll share that counter. Tapping the
 * union tile first fetches the user's profile and picks the next screen from whether a photo is
 * set, and onDestroy stops the scheduler and drops queued messages.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.AdViewPagerAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.near.AdContentUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CampusCrazyUI extends BaseUI {
	private ImageView iv_dynamic;
	/**
	 * containt views of layout
	 */
	private RelativeLayout rldynamic, rlunion, rlhug, rltribal, rlsentiment;

	private UserBean userBean;
	private MeApplication application;
	/**
	 * views in the viewpagers
	 */
	private List<View> listViews; // 图片组
	private ViewPager mViewPager;// 滚动型的viewpager
	/**
	 * Index the pager is told to show. Auto-scroll only ever increases it, so every lookup into
	 * the three pages or dots reduces it modulo listViews.size().
	 */
	private int currentItem = 0; // 当前图片的索引号
	private List<View> listDots;// 下面小圆点
	private LinearLayout llPoint;

	/**
	 * 邀请好友分享
	 */
	private ImageView ivInvitation;
	private PopUtils popUtils;
	/**
	 * viewpager message
	 */
	private final int ViewPager_Switch = 1;
	public static final int ViewPager_Click = 2;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy);
	}

	@Override
	protected void findView_AddListener() {
		llPoint = (LinearLayout) findViewById(R.id.ll_guide_point);
		mViewPager = (ViewPager) findViewById(R.id.vp_campus_crazy);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// containts
		rldynamic = (RelativeLayout) findViewById(R.id.rldynamic_campus_crazy);
		rldynamic.setOnClickListener(this);
		rlunion = (RelativeLayout) findViewById(R.id.rlunion_campus_crazy);
		rlunion.setOnClickListener(this);

		rlhug = (RelativeLayout) findViewById(R.id.rlhug_campus_crazy);
		rlhug.setOnClickListener(this);

		rltribal = (RelativeLayout) findViewById(R.id.rltribal_campus_crazy);
		rltribal.setOnClickListener(this);

		rlsentiment = (RelativeLayout) findViewById(R.id.rlsentiment_campus_crazy);
		rlsentiment.setOnClickListener(this);
		ivInvitation = (ImageView) findViewById(R.id.iv_common_headbar_invitation);
		ivInvitation.setVisibility(View.VISIBLE);
		ivInvitation.setOnClickListener(this);

		// images
		iv_dynamic = (ImageView) findViewById(R.id.iv_campus_crazy);

	}

	@Override
	protected void prepareData() {
		setTitleHideBack("校园疯");
		userBean = new UserBean();
		application = MeApplication.getMeApplication();
		listViews = new ArrayList<View>();
		listDots = new ArrayList<View>();

		// 填入数据
		int[] arrIds = new int[] { R.drawable.ad_ambassador, R.drawable.aut_ad,
				R.drawable.hug_ad };
		// Each image gets one page and one 10x10 dot with a 10 px left margin, so listDots and
		// listViews stay the same length, which the modulo indexing below depends on. llPoint and
		// mViewPager must already have been found by findView_AddListener.
		for (int i = 0; i < arrIds.length; i++) {
			View view = View.inflate(this, R.layout.viewpager_item, null);
			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_gallery_image);
			iv.setImageResource(arrIds[i]);
			listViews.add(view);

			// 小圆点
			View point = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(10, 0, 0, 0);
			point.setLayoutParams(params);
			// Every dot starts as dot_selected; onPageSelected switches dots to dot_down or dot_up
			// only once a page is selected.
			point.setBackgroundResource(R.drawable.dot_selected);
			llPoint.addView(point);
			listDots.add(point);
		}

		// 适配器
		AdViewPagerAdapter adViewPagerAdapter = new AdViewPagerAdapter(
				listViews, mHandler);
		mViewPager.setAdapter(adViewPagerAdapter);

		// 自动滚动
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 1 second and then every 3 seconds, on the executor thread
		// rather than the UI thread, which is why the task only posts a message instead of
		// touching the pager.
		scheduledExecutorService.scheduleAtFixedRate(
				new ScrollTask(), 1, 3, TimeUnit.SECONDS);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.iv_campus_crazy_ad:// 大使广告
			Intent intent = new Intent(CampusCrazyUI.this,
					CampusAmbassadorJoinUI.class);
			startActivity(intent);
			break;
		case R.id.rldynamic_campus_crazy:
			Intent soin = new Intent(CampusCrazyUI.this, CampusCrazyDynamic.class);
			startActivity(soin);
			break;
		case R.id.rlunion_campus_crazy:// 脱单大联盟
			getUserInfo();
			break;
		case R.id.rlhug_campus_crazy:// 抱抱
			Intent inHug = new Intent(CampusCrazyUI.this,
					CampusCrazyHugUI.class);
			startActivity(inHug);
			break;
		case R.id.rltribal_campus_crazy:// 部落
			Intent inTribal = new Intent(CampusCrazyUI.this,
					CampusCrazyTribalUI.class);
			startActivity(inTribal);
			break;
		case R.id.rlsentiment_campus_crazy:// 感悟
			Intent inSentiment = new Intent(CampusCrazyUI.this,
					CampusCrazySentimentUI.class);
			startActivity(inSentiment);
			break;
		case R.id.iv_common_headbar_invitation:// 邀请好友
			Utils.initShareSDK(this);
			// The first tap only builds the PopUtils with code 103; later taps reuse it and call
			// showAsDropDown.
			if (popUtils == null) {
				popUtils = new PopUtils(v, this, null,
						103, "1");
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
		}

	}

	/*
	 * 获取用户信息，有照片则进入脱单大联盟，否则进入上传照片
	 */
	private void getUserInfo() {
		// The same id is sent as both f_user_id and user_id, so the response describes the current
		// user.
		Map<String, String> map = new HashMap<String, String>();
		map.put("f_user_id", application.user_id);
		map.put("user_id", application.user_id);
		String url = Utils.getTempUrl(map, "User/userinfo");
		HttpUtils http = new HttpUtils();
		http.configRequestRetryCount(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				userBean = DataAnalysisUtil
						.analysisUserInfo(responseInfo.result);
				// Status "1" routes by photo: a non-empty user_photo opens the union list and an
				// empty one opens the upload screen. Status "0" shows the server's info text, and
				// any other status does nothing.
				if ("1".equals(userBean.getStatus())) {
					if (!Utils.isEmity(userBean.getUser_photo())) {
						Intent intent = new Intent(CampusCrazyUI.this,
								CampusTakeOffSingleUnionUI.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(CampusCrazyUI.this,
								CampusTakeOffSingleUnionAddUI.class);
						startActivity(intent);
					}

				} else if ("0".equals(userBean.getStatus())) {
					application.showToast(userBean.getInfo());
				}

			}
		});

	}

	/**
	 * 
	 * 功能：滑幕机制
	 * 
	 * 
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread, advancing currentItem and posting ViewPager_Switch so
			// the page change itself happens in mHandler.
			synchronized (mViewPager) {
				currentItem++;
				Message msg = new Message();
				msg.what = ViewPager_Switch;
				mHandler.sendMessage(msg);
			}
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Example: after four ticks from 0, currentItem is 4, so the pager is asked for page
			// 4, which the listener maps to dot 4 % 3 = 1.
			case ViewPager_Switch:
				mViewPager.setCurrentItem(currentItem);
				break;
			// msg.obj holds the tapped page position as an Integer. A position where position % 3
			// == 0 opens the ambassador join screen, == 1 opens AdContentUI with an ad_url extra,
			// and the third image (== 2) opens nothing.
			case 10:// 点击广告
				int position = (Integer) msg.obj;
				if (position % listViews.size() == 0) {
					Intent intent = new Intent(CampusCrazyUI.this,
							CampusAmbassadorJoinUI.class);
					startActivity(intent);
				} else if (position % listViews.size() == 1) {
					Intent intent = new Intent(CampusCrazyUI.this,
							AdContentUI.class);
					intent.putExtra("ad_url",
							"http://www.appsite.example/NewsmShow.aspx?new=264");
					startActivity(intent);
				}
				break;
			}
		}

	};

	private ScheduledExecutorService scheduledExecutorService;

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// Writing the position back makes auto-scroll continue from a page the user swiped to.
			currentItem = position;
			// Dims the previously selected dot and lights the new one, both taken modulo the page
			// count. oldPosition starts at 0, so the first selection dims dot 0.
			listDots.get(oldPosition % listViews.size()).setBackgroundResource(
					R.drawable.dot_down);
			listDots.get(position % listViews.size()).setBackgroundResource(
					R.drawable.dot_up);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		// Clearing all messages keeps any ViewPager_Switch already queued from reaching a
		// destroyed activity after shutdownNow has stopped the task.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void back() {
		exit();
	}

}
