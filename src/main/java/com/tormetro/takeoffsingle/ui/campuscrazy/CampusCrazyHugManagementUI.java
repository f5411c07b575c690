/*
 * Lets the user view and edit a team's details, change its picture and open the member-removal
 * screen. prepareData takes team_id from the intent and the user id from MeApplication;
 * requestTeamData then fetches Team/info, and setValue fills the views. Tapping the picture opens
 * a PopUtils menu, whose choice comes back to handler as message 102 and starts a camera or
 * gallery pick through PicPickUtils. picPicked stores the chosen file, sets isUpPic and posts
 * message 1 to show the image. The 完成 button builds a Team/update request from the non-empty
 * fields: a POST carrying the picture when isUpPic is true, a GET otherwise. On success the
 * activity finishes.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.HugTeamBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.BitmapHelp;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FileUtils;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 包队管理
 */
public class CampusCrazyHugManagementUI extends BaseUI implements
		PicPickUtils.OnPickedlistener {
	/**
	 * Set in prepareData. It supplies the current user id and the toasts shown for server replies.
	 */
	private MeApplication application;
	/**
	 * 图片处理工具类
	 */
	private PicPickUtils pickUtil;
	/**
	 * 包队的实体类
	 */
	private HugTeamBean teamBean;
	/**
	 * 包队照片
	 */
	private CircleImageView civ_replace, iv_pic;
	/**
	 * 包队主题
	 */
	private TextView tv_theme;
	/**
	 * 包队时间
	 */
	private TextView tv_time;
	/**
	 * 包队结束时间
	 */
	private TextView tv_endtime;
	/**
	 * 包队地点
	 */
	private EditText et_addr;
	/**
	 * 活动描述
	 */
	private EditText et_desc;
	/**
	 * 包队人数
	 */
	private EditText et_team_num;
	/**
	 * 是否上传照片
	 */
	private boolean isUpPic;
	/**
	 * 包队成员踢人功能
	 */
	private LinearLayout ll_kicked;
	/**
	 * Looked up here but never read again in this class.
	 */
	private TextView tv_teampic;
	/**
	 * Built on the first picture tap and reused on later taps.
	 */
	private PopUtils popUtils;

	/**
	 * bitmap
	 */
	private Bitmap bitmap;
	/**
	 * Used by setValue to load the team_pic image into iv_pic.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * 照片地址
	 */
	private File file;
	/**
	 * Read from the launching intent. It is sent with every request and passed on to the removal
	 * screen.
	 */
	private String team_id;
	private String user_id;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.campus_crazy_hug_managment);
	}

	@Override
	protected void findView_AddListener() {
		// Shows the header button tv_common_headbar_screen with the label 完成. Its click is handled
		// in the tv_common_headbar_screen case of onMyClick.
		TextView tv_finish = (TextView) findViewById(R.id.tv_common_headbar_screen);
		tv_finish.setOnClickListener(this);
		tv_finish.setVisibility(View.VISIBLE);
		tv_finish.setText("完成");
		tv_teampic = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_teampic);
		civ_replace = (CircleImageView) findViewById(R.id.civ_campus_crazy_hug_data_replace);
		civ_replace.setOnClickListener(this);
		iv_pic = (CircleImageView) findViewById(R.id.civ_campus_crazy_hug_data_pic);
		tv_theme = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_theme);
		tv_time = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_time);
		tv_endtime = (TextView) findViewById(R.id.tv_campus_crazy_hug_data_endtime);
		et_addr = (EditText) findViewById(R.id.et_campus_crazy_hug_data_addr);
		et_desc = (EditText) findViewById(R.id.et_campus_crazy_hug_data_desc);
		et_team_num = (EditText) findViewById(R.id.et_campus_crazy_hug_data_team_num);
		ll_kicked = (LinearLayout) findViewById(R.id.ll_campus_crazy_hug_launch_kicked);
		ll_kicked.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("抱团管理");
		application = MeApplication.getMeApplication();
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		pickUtil = new PicPickUtils(this, this);
		// Starts false, so 完成 sends a plain GET until a picture has been picked.
		isUpPic = false;
		team_id = getIntent().getStringExtra("team_id");
		user_id = application.user_id;
		requestTeamData();
	}

	/**
	 * 请求包队详情
	 */
	private void requestTeamData() {
		// If either id is empty, no request is sent and the views stay blank.
		if (Utils.isEmity(team_id) || Utils.isEmity(user_id)) {
			return;
		}
		// LinkedHashMap returns its entries in the order they were put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("team_id", team_id);
		map.put("user_id", user_id);
		String url = Utils.getTempUrl(map, "Team/info");
		getNetWork(url);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.civ_campus_crazy_hug_data_replace:
			// The first tap only builds the menu, passing handler and the code 102 so the choice
			// arrives as message 102. Later taps reuse the same menu through showAsDropDown.
			if (popUtils == null) {
				popUtils = new PopUtils(v, this, handler, 102, null);
			} else {
				popUtils.showAsDropDown(v);
			}
			break;
		case R.id.ll_campus_crazy_hug_launch_kicked:// 踢人功能
			Intent removeIntent = new Intent(this,
					CampusCrazyHugManageRemoveUI.class);
			removeIntent.putExtra("team_id", team_id);
			startActivity(removeIntent);
			break;
		case R.id.tv_common_headbar_screen:
			// Without both ids no update is sent.
			if (team_id == null || user_id == null) {
				return;
			}
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("user_id", user_id);
			map.put("team_id", team_id);
			// Each optional field is added only when its text is non-empty, so a cleared field is
			// left out of the request, not sent blank. Both times are parsed back with the same
			// yyyy-MM-dd HH:mm pattern that setValue used to format them.
			if (tv_time != null && !TextUtils.isEmpty(tv_time.getText().toString())) {
				map.put("team_time",
						String.valueOf(Utils.getDataUnix("yyyy-MM-dd HH:mm",tv_time.getText().toString())));
			}
			if (tv_endtime != null && !TextUtils.isEmpty(tv_endtime.getText().toString())) {
				map.put("end_time", String.valueOf(Utils.getDataUnix("yyyy-MM-dd HH:mm",
						tv_endtime.getText().toString())));
			}
			if (et_addr != null && !TextUtils.isEmpty(et_addr.getText().toString())) {
				map.put("team_addr", et_addr.getText().toString());
			}
			if (et_desc != null && !TextUtils.isEmpty(et_desc.getText().toString())) {
				map.put("team_desc", et_desc.getText().toString());
			}
			if (et_team_num != null && !TextUtils.isEmpty(et_team_num.getText().toString())) {
				map.put("team_num", et_team_num.getText().toString());
			}
			String url = Utils.getTempUrl(map, "Team/update");
			// isUpPic chooses the overload. With a picture, the file is sent as body parameter
			// team_pic on a POST. In both cases the map's fields reach the server only through the
			// url built by Utils.getTempUrl.
			if (isUpPic) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("team_pic", file);
				getNetTeam(url, params);
			} else {
				getNetTeam(url);
			}

			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 获取包队详情
	 * 
	 * @param url
	 */
	private void getNetWork(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Status "1" fills the views and status "0" toasts the server's info. Any other
				// status, or a failed request, leaves the views unchanged.
				teamBean = DataAnalysisUtil.analysisHugTeamDetail(responseInfo.result);
				if ("1".equals(teamBean.getStatus())) {
					setValue();
				} else if ("0".equals(teamBean.getStatus())) {
					application.showToast(teamBean.getInfo());
				}
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void setValue() {
		if (teamBean != null) {
			tv_theme.setText(teamBean.getTeam_theme());
			// Loads the image named by team_pic into iv_pic.
			bitmapUtils.display(iv_pic, teamBean.getTeam_pic());
			// team_time and end_time are formatted with yyyy-MM-dd HH:mm, the pattern the 完成
			// handler parses back with Utils.getDataUnix.
			tv_time.setText(Utils.getData("yyyy-MM-dd HH:mm",teamBean.getTeam_time()));
			tv_endtime.setText(Utils.getData("yyyy-MM-dd HH:mm",teamBean.getEnd_time()));
			et_addr.setText(teamBean.getTeam_addr());
			et_desc.setText(teamBean.getTeam_desc());
			et_team_num.setText(teamBean.getTeam_num());
		}
	}

	/**
	 * 更新包队信息
	 * 
	 * @param url
	 */
	private void getNetTeam(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		// Both overloads handle the reply the same way: status "1" toasts and closes the screen
		// through back(), status "0" toasts and stays. A failure does nothing.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						RequestReturnBean returnBean = DataAnalysisUtil
								.analysis(responseInfo.result);
						if ("1".equals(returnBean.getStatus())) {
							application.showToast(returnBean.getInfo());
							back();
						} else if ("0".equals(returnBean.getStatus())) {
							application.showToast(returnBean.getInfo());
						}

					}
				});
	}

	/**
	 * 更新包队信息
	 * 
	 * @param url
	 */
	private void getNetTeam(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		// Used when no picture was picked. The reply is handled the same way as in the POST
		// overload.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RequestReturnBean returnBean = DataAnalysisUtil
						.analysis(responseInfo.result);
				if ("1".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
					back();
				} else if ("0".equals(returnBean.getStatus())) {
					application.showToast(returnBean.getInfo());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to pickUtil, which was built with this activity as its
		// OnPickedlistener.
		pickUtil.pickResult(requestCode, resultCode, data);
	}

	@Override
	public void picPicked(String path, Bitmap bmp) {
		// The bitmap shown is read from path with FileUtils.downloadImage, not taken from bmp.
		// file keeps the same path for the upload on 完成.
		bitmap = FileUtils.downloadImage(this, path);
		file = new File(path);
		isUpPic = true;
		// Posting message 1 makes the iv_pic update run on handler's looper, the thread on which
		// the activity was constructed.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 102:// 弹窗选项, arg1 为所点选项的 id
				int position = msg.arg1;
				// arg1 is the clicked view's id. tvsex_dialog_layout starts a camera capture and
				// tvpictures_dialog_layout a gallery pick, both at 800 by 800 with cropping on.
				// Any other id only dismisses the menu.
				if (position == R.id.tvsex_dialog_layout) {
					popUtils.dismiss();
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(true);
					pickUtil.doTakePhoto();
				} else if (position == R.id.tvpictures_dialog_layout) {
					popUtils.dismiss();
					pickUtil.doPickPhotoAction(800, 800);
					pickUtil.setDoCrop(true);
					pickUtil.doPickPhotoFromGallery();
				} else if (position == R.id.tvphoto_dialog_layout) {
					popUtils.dismiss();
				} else {
					popUtils.dismiss();
				}
				break;
			// Posted by picPicked after bitmap has been set.
			case 1:
				iv_pic.setImageBitmap(bitmap);
				break;
			}
		};
	};
}
