/*
 * Drives the signed-in user's "me" tab, and also checks for and installs app updates. Each time
 * the screen resumes, it fetches the user's profile and fills in the avatar, the nickname, up to
 * five certification badges and the profile-completion row. Taps on rows open other screens or
 * start logout. The version button sends a version-check request whose result goes to mHandler,
 * which compares version strings and may show the update dialog. Accepting the update downloads
 * the package on a worker thread, which posts progress and finish messages back to mHandler. The
 * fields info, tempFile, mDialog and isForceUpdata carry state between the network callbacks, the
 * click handler and the handler.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.UpdateVersionAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.LoginUI;
import com.tormetro.takeoffsingle.ui.bean.UpdateVersionInfoBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 功 能 描 述:个人页面
 */
public class MeUI extends BaseUI {
	/**
	 * Shared application object; prepareData copies the stored user id, name and picture into it,
	 * and it also provides toasts and the location client.
	 */
	private MeApplication application;
	private DbUtils dbUtils;
	/* 圆角头像 */
	private CircleImageView ivPic;
	/* 昵称 */
	private TextView tv_nick;
	/* 完善资料 */
	private RelativeLayout rl_perfect_userinfo;

	/**
	 * Latest parsed profile response; null until the first successful fetch, then read by setValue
	 * and by the certification-level click.
	 */
	private UserBean userBean;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.me);

	}
	

	@Override
	protected void findView_AddListener() {
		ivPic = (CircleImageView) findViewById(R.id.iv_me_photo);

		tv_nick = (TextView) findViewById(R.id.tv_me_nick);
		
		LinearLayout llData = (LinearLayout) findViewById(R.id.ll_me_data);
		llData.setOnClickListener(this);

		rl_perfect_userinfo = (RelativeLayout) findViewById(R.id.rl_me_perfect_userinfo);
		rl_perfect_userinfo.setOnClickListener(this);

		RelativeLayout rl_aut_level = (RelativeLayout) findViewById(R.id.rl_me_aut_level);
		rl_aut_level.setOnClickListener(this);

		RelativeLayout rl_login_state = (RelativeLayout) findViewById(R.id.rl_me_login_state);
		rl_login_state.setOnClickListener(this);

		RelativeLayout rl_see_me = (RelativeLayout) findViewById(R.id.rl_me_see_me);
		rl_see_me.setOnClickListener(this);

		RelativeLayout rl_setting = (RelativeLayout) findViewById(R.id.rl_me_setting);
		rl_setting.setOnClickListener(this);

		RelativeLayout rl_help = (RelativeLayout) findViewById(R.id.rl_me_help);
		rl_help.setOnClickListener(this);

		RelativeLayout rl_feedback = (RelativeLayout) findViewById(R.id.rl_me_feedback);
		rl_feedback.setOnClickListener(this);
		
		TextView tv_me_login_out = (TextView) findViewById(R.id.tv_me_login_out);
		tv_me_login_out.setOnClickListener(this);
		
		RelativeLayout rl_version = (RelativeLayout) findViewById(R.id.rl_me_version);
		rl_version.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitleHideBack("个人");
		application = MeApplication.getMeApplication();
		// Values come from the "config" preferences with an empty-string default, so a user who
		// never logged in yields empty ids in every request and intent built below.
		application.user_id = MyConfig.getConfig(this, "config", "user_id", "");
		application.user_name = MyConfig.getConfig(this, "config", "user_name", "");
		application.user_pic = MyConfig.getConfig(this, "config", "user_pic", "");
		if (dbUtils == null) {
			dbUtils = DbUtils.create(this, "single.db");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so changes made in the edit or info screens show up when the
		// user returns here.
		getUserInfo();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.rl_me_perfect_userinfo://完善个人信息
			Intent intent = new Intent(this, EditUserInfoUI.class);
			intent.putExtra("user_id", application.user_id);
			startActivity(intent);
			break;
		case R.id.ll_me_data ://个人资料
			intent = new Intent(this, UserInfoUI.class);
			intent.putExtra("user_id", application.user_id);
			startActivity(intent);
			break;
		case R.id.rl_me_aut_level://认证等级
			// If the profile has not loaded yet, an empty bean is passed on, so the certification
			// screen receives its default level; the id is always the signed-in user's.
			if(userBean == null){
				userBean = new UserBean();
			}
			intent = new Intent(this, AutLevelUI.class);
			intent.putExtra("auth_state", userBean.getAuth_state());
			intent.putExtra("user_id", application.user_id);
			startActivity(intent);
			break;
		case R.id.rl_me_login_state:
			// 登录状态
			startActivity(new Intent(this, LoginStateUI.class));
			break;
		case R.id.rl_me_see_me://谁看过我
			startActivity(new Intent(this, SeeMeListUI.class));
			break;
		case R.id.rl_me_setting://设置
			startActivity(new Intent(this, SettingUI.class));
			break;
		case R.id.rl_me_help:
			// 帮助
			startActivity(new Intent(this, HelpUI.class));
			break;
		case R.id.rl_me_feedback://反馈
			startActivity(new Intent(this, FeedBackUI.class));
			break;
		case R.id.rl_me_version://版本号
			checkVersion();
			break;
		case R.id.tv_me_login_out ://注销
			// Logout clears only the stored password, not user_id, then stops location updates and
			// push registration before opening the login screen.
			MyConfig.setConfig(this, "config", "user_pass","");
			application.mLocationClient.stop();
			XGPushManager.unregisterPush(this);
			// 2.启动登录或者注册界面
			Intent inten = new Intent(this, LoginUI.class);
			startActivity(inten);
			// 3.关闭当前界面
			finish();
			break;
		case R.id.tv_update_version_dialog_ok :// 升级
			// The update dialog is closed and mDialog is then replaced by the progress dialog; the
			// download runs on a new thread because HttpURLConnection blocks.
			mDialog.dismiss();
			showDownLoadingDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					downLoadAPK();
				}
			}).start();
			break;
		case R.id.tv_update_version_dialog_cancel ://取消
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// With a forced update ("yes"), declining closes this screen; with "no", only the
			// dialog goes away.
			if ("yes".equals(isForceUpdata)) {
				finish();
			} else if ("no".equals(isForceUpdata)) {
				mDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Both keys carry the signed-in user's id, so the request returns the user's own profile.
		map.put("f_user_id", application.user_id);// 用户ID
		map.put("user_id", application.user_id);// 用户ID
		String url = Utils.getTempUrl(map, "User/userinfo");

		getHttpResult(url);
	}

	/**
	 * 获取个人信息结果
	 * 
	 * @param url
	 */
	private void getHttpResult(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// No retries, and onFailure is empty, so a network error simply leaves the previously
		// shown values in place.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				userBean = DataAnalysisUtil.analysisUserInfo(responseInfo.result);
				// Status "1" updates the views and "0" shows the server's message; any other
				// status is ignored.
				if ("1".equals(userBean.getStatus())) {
					setValue();
				} else if ("0".equals(userBean.getStatus())) {
					application.showToast(userBean.getInfo());
				}
			}
		});
	}

	/**
	 * 设置值
	 */
	private void setValue() {
		// A blank picture or name leaves whatever the view already shows.
		if(!Utils.isEmity(userBean.getUser_pic())){
			Utils.setBitmap(this, userBean.getUser_pic(), ivPic);
		}
		if(!Utils.isEmity(userBean.getUser_name())){
			tv_nick.setText(userBean.getUser_name());
		}

		// auth_state counts how many badges to show: with 3, indices 0 to 2 become visible and 3
		// and 4 are hidden; with 0, none are shown and the completion row appears.
		int auth_state = Integer.parseInt(userBean.getAuth_state());
		// 设置ID
		int[] arrIds = getIds();
		// 循环
		for (int i = 0; i < arrIds.length; i++) {
			ImageView iv = (ImageView) findViewById(arrIds[i]);
			// 条件判断
			if (i < auth_state) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
		// 没有认证等级显示个人完善信息
		if (auth_state < 1) {
			rl_perfect_userinfo.setVisibility(View.VISIBLE);
		} else {
			rl_perfect_userinfo.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置id
	 * 
	 * @return
	 */
	private int[] getIds() {
		// Order matters: index i is badge i+1, matching the i < auth_state test in setValue.
		int[] ids = { 
				R.id.iv_me_certification_1,
				R.id.iv_me_certification_2,
				R.id.iv_me_certification_3,
				R.id.iv_me_certification_4,
				R.id.iv_me_certification_5 
		};
		return ids;
	}

	/* 检查更新 */
	private void checkVersion() {
		Map<String, String> map = new HashMap<String, String>();

		// The version check sends an empty parameter map, so no user data goes with it.
		String url = Utils.getTempUrl(map, "Sys/version_check");

		// 获取结果
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The result is stored in a field because the message sent below carries no
				// payload and the handler reads info directly.
				info = DataAnalysisUtil.versionData(responseInfo.result);
				if ("1".equals(info.getStatus())) {
					Message msg = new Message();
					msg.what = CheckVersionCallBackID;
					mHandler.sendMessage(msg);

				} else if ("0".equals(info.getStatus())) {
					application.showToast(info.getInfo());
				}

			}

		});
	}

	/**
	 * Message ids used by mHandler: version result, download progress, and download finished.
	 */
	private final int CheckVersionCallBackID = 3;// 检查更新回调
	private final int LoadProgressID = 4;// 下载进度
	private final int LoadFinishID = 5;// 下载
	private UpdateVersionInfoBean info;// 获取的版本信息

	/**
	 * Written by downLoadAPK on the worker thread and read by the LoadFinishID branch to verify
	 * and install the package.
	 */
	private File tempFile;// 文件压缩包
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity (the
	 * main thread), so progress and dialog work posted from the download thread runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case CheckVersionCallBackID:
				String version = "";
				try {
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				
				// The dot is escaped because split takes a regular expression.
				String arrVerSoinOld[] = version.split("\\.");
				String arrVerSoinNew[] = info.getVersion().split("\\.");
				
				boolean isNeedUpdate = false;// 判断是否需要升级
				
				// Parts are compared in order, and an update is needed once any new part is
				// strictly greater; for example, old "1.2.3" and new "1.3.0" give an equal major,
				// then minor 3 > 2, so an update. A missing third part counts as 0.
				if(arrVerSoinOld.length >=2){//本地版本字符串包含多个"."
					if (Integer.parseInt(arrVerSoinNew[0]) > Integer
							.parseInt(arrVerSoinOld[0])) {//主版本更高
						isNeedUpdate = true;
					} else if (Integer.parseInt(arrVerSoinNew[1]) > Integer
							.parseInt(arrVerSoinOld[1])) {// 否则其次版本更高
						isNeedUpdate = true;
					}else if((arrVerSoinNew.length > 2 ? Integer.parseInt(arrVerSoinNew[2]) : 0) > (arrVerSoinOld.length > 2 ? Integer
							.parseInt(arrVerSoinOld[2]) : 0)){//否则更次版本更高
						isNeedUpdate = true;
					}
				}else{//本地版本只有主版本号
					// The local version has a single part: new "1.2" against old "1" gives an
					// equal major, then minor 2 > 0, so an update.
					if( Integer.parseInt(arrVerSoinNew[0]) > Integer
							.parseInt(arrVerSoinOld[0])){
						isNeedUpdate = true;
					}else if(Integer.parseInt(arrVerSoinNew[1]) > 0){
						isNeedUpdate = true;
					}else if((arrVerSoinNew.length > 2 ? Integer.parseInt(arrVerSoinNew[2]) : 0) > 0){
						isNeedUpdate = true;
					}
				}

				if (isNeedUpdate) {// 需要升级
					// The force flag is captured only when the dialog will be shown; the cancel
					// click reads it.
					isForceUpdata = info.getIsForceUpdata();
					showUpdateVersionDialog(info);
				} else {
					application.showToast("当前为最新版本");
					
				}
				break;
			case LoadProgressID://下载进度

				// arg1 is the total byte count and arg2 the bytes so far; 1,572,864 of 3,145,728
				// displays as "1.5MB/3.0MB".
				int total = msg.arg1;
				int progress = msg.arg2;
				tvProgress.setText(transformProgress(progress) + "/"
						+ transformProgress(total));
				break;
			case LoadFinishID://下载完成
				// At this point mDialog refers to the progress dialog created by
				// showDownLoadingDialog.
				mDialog.dismiss();
				String state = (String) msg.obj;
				// The installer is launched only if the download reported success and the
				// archive's package name and signing certificates match the installed app.
				if ("success".equals(state) && isUpdatePackage(tempFile)) {

					try {
						// 获取ProcessBuilder实例
						String command[] = new String[] { "chmod", "644",
								tempFile.getPath() };
						ProcessBuilder builder = new ProcessBuilder(command);
						builder.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 启动程序安装apk
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(tempFile),
							"application/vnd.android.package-archive");
					startActivity(intent);
					// This screen closes once the installer intent has been sent.
					finish();
				} else {
					application.showToast("下载失败");
				}
				break;

			default:
				break;
			}

		};
	};

	/* --------以下是更新版本-------- */

	private Dialog mDialog;// 更新界面的Dialog
	private String isForceUpdata;//是否强制升级，yes 强制升级，no 不强制升级

	/**
	 * 显示升级版的Dialog
	 * 
	 * @param info
	 *            版本信息类
	 */
	private void showUpdateVersionDialog(UpdateVersionInfoBean info) {
		// Not cancelable, so the back key cannot dismiss it, and the user must pick one of the two
		// buttons.
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.update_version_dialog, null);

		initUpdateVersionDialog(view, info);

		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();

		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		// The dialog is 80% of the screen width, using integer division: for 1080, 1080 - 108*2 =
		// 864.
		params.width = width - (width / 10) * 2;
		mDialog.getWindow().setAttributes(params);
	}

	/**
	 * 设置更新版本Dialog参数并添加监听
	 * 
	 * @param view
	 *            Dialog视图
	 * @param info
	 *            版本信息Bean类
	 */
	private void initUpdateVersionDialog(View view, UpdateVersionInfoBean info) {
		// If the installed package cannot be found, the current-version label stays an empty,
		// unformatted string.
		String currentVersion = "";
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			currentVersion = String.format(getString(R.string.current_version),currentVersion);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String updateVersion = String.format(getString(R.string.update_version),info.getVersion());
		String appSize = String.format(getString(R.string.apk_size),info.getAppSize());
		String[] updateInfos = info.getInfos();

		TextView tvCurrentVersion = (TextView) view.findViewById(R.id.tv_update_version_dialog_current_version);
		TextView tvUpdateVersion = (TextView) view.findViewById(R.id.tv_update_version_dialog_update_version);
		TextView tvAppSize = (TextView) view.findViewById(R.id.tv_update_version_dialog_apk_size);
		ListView lvUpdateContent = (ListView) view.findViewById(R.id.lv_update_version_dialog_update_content);

		tvCurrentVersion.setText(currentVersion);
		tvUpdateVersion.setText(updateVersion);
		tvAppSize.setText(appSize);
		lvUpdateContent.setAdapter(new UpdateVersionAdapter(this,updateInfos));

		// Both buttons route to onMyClick, which tells them apart by their view ids.
		view.findViewById(R.id.tv_update_version_dialog_ok).setOnClickListener(this);
		view.findViewById(R.id.tv_update_version_dialog_cancel).setOnClickListener(this);
	}

	/**
	 * Kept as fields because the download thread and the handler update them after the dialog has
	 * been built.
	 */
	private ProgressBar pbProgress;
	private TextView tvProgress;

	/* 展示进度条对话框 */
	private void showDownLoadingDialog() {
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.down_load_apk_dialog, null);
		// 进度条
		pbProgress = (ProgressBar) view
				.findViewById(R.id.pb_down_load_apk_dialog);
		tvProgress = (TextView) view.findViewById(R.id.tv_down_load_apk_dialog);

		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();

		int width = getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = width - (width / 10) * 2;
		mDialog.getWindow().setAttributes(params);
	}

	/* 下载APK */
	private void downLoadAPK() {

		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// The download address comes from the version info fetched by checkVersion, which must
			// have succeeded first.
			URL url = new URL(info.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Connecting times out after 10 seconds, and each read after 30 seconds without data.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.connect();

			// 响应成功时读取数据并写入文件
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 获取结果的数据
				is = conn.getInputStream();

				// 创建存储的文件
				tempFile = getTempFile("temp.apk");
				fos = new FileOutputStream(tempFile);

				// Content-Length is -1 when the header is absent. The refresh step is one
				// twenty-fifth of the total, giving roughly 25 updates; for 5,000,000 bytes the
				// step is 200,000.
				int totalLength = conn.getHeaderFieldInt("Content-Length", -1);// 获取总长度
				int resfreshCount = totalLength / 25;// 初始化每次更新的进度
				int preProgess = 0;// 记录上一次更新的进度
				int currentProgress = 0;// 记录本次更新的进度
				pbProgress.setMax(totalLength);
				pbProgress.setProgress(0);
				Message msgPro = mHandler.obtainMessage();
				msgPro.what = LoadProgressID;
				msgPro.arg1 = totalLength;
				msgPro.arg2 = 0;
				mHandler.sendMessage(msgPro);

				// 循环写数据
				byte[] buffer = new byte[10240];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					currentProgress += len;// 保存本地的进度
					// 条件判断
					if ((preProgess != 0 && currentProgress <= preProgess + resfreshCount)//
							&& currentProgress != totalLength//
					) {
						continue;
					}
					preProgess = currentProgress;

					pbProgress.setProgress(currentProgress);// 更新进度
					Message msg = mHandler.obtainMessage(LoadProgressID);
					msg.arg1 = totalLength;
					msg.arg2 = currentProgress;
					mHandler.sendMessage(msg);
				}
				// 完成下载
				Message msg = mHandler.obtainMessage();
				msg.what = LoadFinishID;
				msg.obj = "success";
				mHandler.sendMessage(msg);

			} else {// 响应码吗不是200的情况
				// A response code other than 200 is reported as a failure, and the handler shows
				// the download-failed toast.
				Message msg = mHandler.obtainMessage();
				msg.what = LoadFinishID;
				msg.obj = "failed";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL or an I/O error, is turned into the same
			// failure message.
			Message msg = mHandler.obtainMessage();
			msg.what = LoadFinishID;
			msg.obj = "failed";
			mHandler.sendMessage(msg);

			e.printStackTrace();
		} finally {
			// The input stream is closed in a nested finally, so it is still closed when
			// disconnecting or closing the output throws.
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 转换进度为MB,KB,B表示
	 * 
	 * @param progress
	 *            进度，实质为下载的字节数
	 * @return 转换过的进度
	 */
	public String transformProgress(int progress) {
		String result = "";
		// At 1 MiB or more the value is shown in MB, at 1 KiB or more in KB, and otherwise in
		// bytes; 512 gives "512B" and 2048 gives "2.0KB".
		if (progress / (1024 * 1024) > 0) {
			result = divide(progress, 1024 * 1024) + "MB";
		} else if (progress / 1024 > 0) {
			result = divide(progress, 1024) + "KB";
		} else {
			result = progress + "B";
		}
		return result;
	}

	/**
	 * 用于计算文件各种大小表示的方法
	 * 
	 * @param m
	 *            被除数
	 * @param n
	 *            除数
	 * @return
	 */
	public double divide(int m, int n) {
		BigDecimal bd1 = new BigDecimal(m);
		BigDecimal bd2 = new BigDecimal(n);
		// Two decimal places with half-up rounding: 1,500,000 / 1,048,576 = 1.4305..., which
		// becomes 1.43.
		return bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 获取临时的文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 文件
	 * @throws Exception
	 *             异常
	 */
	private File getTempFile(String fileName) throws Exception {
		// 内部存储的缓存目录
		File file = new File(getCacheDir(), fileName);
		// The file name is fixed and FileOutputStream truncates, so each download overwrites the
		// previous file in the cache directory.
		return file;
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures or has a different
	 * package name. Otherwise it returns true only when the installed and archive signature arrays
	 * are equal element by element in the same order; a missing installed package also yields
	 * false.
	 */
	private boolean isUpdatePackage(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return Arrays.equals(installed, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void back() {
		exit();
	}
}
