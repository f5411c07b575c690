package com.tormetro.takeoffsingle.ui;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.UpdateVersionAdapter;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.UpdateVersionInfoBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyUI;
import com.tormetro.takeoffsingle.ui.friend.BuddyUI;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.message.MessageUI;
import com.tormetro.takeoffsingle.ui.near.NearUI;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FaceConversionUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ControlCenterUI extends TabActivity implements View.OnClickListener {

	private LinearLayout ll_tab_near;
	private LinearLayout ll_tab_friend;
	private LinearLayout ll_tab_me;
	private TabHost tabHost;
	private LinearLayout ll_tab_campus_crazy;
	private ImageView iv_tab_mess_dian;
	private RelativeLayout rl_tab_mess;
	private DbUtils dbUtils;
	private List<MessageBean> listMessageBean;
	private TabReceiver tabReceiver;
	private UpdateVersionInfoBean info;
	private Dialog mDialog;
	private ProgressBar pbProgress;
	private TextView tvProgress;
	private File tempFile;
	private MeApplication application;
	private String isForceUpdata;
	private Thread faceThread;
	private Runnable runnable;
	public class TabReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class).where("user_id", "=", application.user_id).and("num", ">", "0"));
			} catch (DbException e) {
				e.printStackTrace();
			}
			if ( listMessageBean!=null && listMessageBean.size()>0) {
				iv_tab_mess_dian.setVisibility(View.VISIBLE);
			} else {
				iv_tab_mess_dian.setVisibility(View.GONE);
			}
		} 
		
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_center);
		Utils.getLocition(this);
		application = MeApplication.getMeApplication();
		checkVersion();
		
		ll_tab_near = (LinearLayout) findViewById(R.id.ll_tab_near);
		ll_tab_near.setOnClickListener(this);
		ll_tab_campus_crazy = (LinearLayout) findViewById(R.id.ll_tab_campus_crazy);
		ll_tab_campus_crazy.setOnClickListener(this);
		rl_tab_mess = (RelativeLayout) findViewById(R.id.rl_tab_mess);
		rl_tab_mess.setOnClickListener(this);
		iv_tab_mess_dian = (ImageView) findViewById(R.id.iv_tab_mess_dian);
		ll_tab_friend = (LinearLayout) findViewById(R.id.ll_tab_friend);
		ll_tab_friend.setOnClickListener(this);
		ll_tab_me = (LinearLayout) findViewById(R.id.ll_tab_me);
		ll_tab_me.setOnClickListener(this);
		
		//保存用户id到配置文件
		MyConfig.setConfig(this, "config", "user_id", MeApplication.getMeApplication().user_id);
		
		tabReceiver = new TabReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tormetro.takeoffsingle.ui.TabReceiver");
		registerReceiver(tabReceiver, filter);
		
		if (dbUtils==null) {
			dbUtils = DbUtils.create(this, "single.db");
		}
		try {
			listMessageBean = dbUtils.findAll(Selector.from(MessageBean.class).where("user_id", "=", application.user_id).and("num", ">", "0"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (listMessageBean!=null && listMessageBean.size()>0) {
			iv_tab_mess_dian.setVisibility(View.VISIBLE);
		}else{
			iv_tab_mess_dian.setVisibility(View.GONE);
		}
		
		
		push();
		tabHost = getTabHost();
		
		Intent intent;
		TabHost.TabSpec spec;
		intent = new Intent().setClass(this, NearUI.class);
		spec = tabHost.newTabSpec("near").setIndicator("附近").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, CampusCrazyUI.class);
		spec = tabHost.newTabSpec("campus_crazy").setIndicator("校园疯").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, MessageUI.class);
		spec = tabHost.newTabSpec("mess").setIndicator("消息").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, BuddyUI.class);
		spec = tabHost.newTabSpec("friend").setIndicator("小伙伴").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, MeUI.class);
		spec = tabHost.newTabSpec("me").setIndicator("个人").setContent(intent);
		tabHost.addTab(spec);
		
		ll_tab_near.setSelected(true);
		ll_tab_campus_crazy.setSelected(false);
		rl_tab_mess.setSelected(false);
		ll_tab_friend.setSelected(false);
		ll_tab_me.setSelected(false);
		tabHost.setCurrentTabByTag("near");
		initFaceData();
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_tab_near :
			ll_tab_near.setSelected(true);
			ll_tab_campus_crazy.setSelected(false);
			rl_tab_mess.setSelected(false);
			ll_tab_friend.setSelected(false);
			ll_tab_me.setSelected(false);
			tabHost.setCurrentTabByTag("near");
			break;
		case R.id.ll_tab_campus_crazy :
			ll_tab_near.setSelected(false);
			ll_tab_campus_crazy.setSelected(true);
			rl_tab_mess.setSelected(false);
			ll_tab_friend.setSelected(false);
			ll_tab_me.setSelected(false);
			tabHost.setCurrentTabByTag("campus_crazy");
			break;
		case R.id.rl_tab_mess :
			ll_tab_near.setSelected(false);
			ll_tab_campus_crazy.setSelected(false);
			rl_tab_mess.setSelected(true);
			ll_tab_friend.setSelected(false);
			ll_tab_me.setSelected(false);
			tabHost.setCurrentTabByTag("mess");
			break;
		case R.id.ll_tab_friend :
			ll_tab_near.setSelected(false);
			ll_tab_campus_crazy.setSelected(false);
			rl_tab_mess.setSelected(false);
			ll_tab_friend.setSelected(true);
			ll_tab_me.setSelected(false);
			tabHost.setCurrentTabByTag("friend");
			break;
		case R.id.ll_tab_me :
			ll_tab_near.setSelected(false);
			ll_tab_campus_crazy.setSelected(false);
			rl_tab_mess.setSelected(false);
			ll_tab_friend.setSelected(false);
			ll_tab_me.setSelected(true);
			tabHost.setCurrentTabByTag("me");
			break;
		case R.id.tv_update_version_dialog_ok :
			mDialog.dismiss();
			showDownLoadingDialog();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					downLoadAPK();
					
				}
			}).start();
			break;
		case R.id.tv_update_version_dialog_cancel :
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if ("yes".equals(isForceUpdata)) {
				finish();
			} else if ("no".equals(isForceUpdata)) {
				mDialog.dismiss();
			}
			break;
		}
	}
	
	/**
	 * 检查是否是最新版本
	 */
	private void checkVersion(){
		HashMap<String, String> params = new HashMap<String, String>();
		String url = Utils.getTempUrl(params, "Sys/version_check");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				info = DataAnalysisUtil.versionData(responseInfo.result);
				if ("1".equals(info.getStatus())) {
					Message msg = new Message();
					msg.what = CheckVersionCallBackID;
					mHandler.sendMessage(msg );
				} else if ("0".equals(info.getStatus())) {
					
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
 	}
	private final int CheckVersionCallBackID = 3;
	private final int LoadProgressID = 4;
	private final int LoadFinishID = 5;
	private Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case CheckVersionCallBackID :
				String version = "";
				try {
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String[] arrVerSoinOld = version.split("\\.");
				String[] arrVerSoinNew = info.getVersion().split("\\.");
				boolean isNew = false;
				if (arrVerSoinOld.length >= 2) {
					if (Integer.parseInt(arrVerSoinNew[0]) > Integer.parseInt(arrVerSoinOld[0])) {
						isNew = true;
					} else if (Integer.parseInt(arrVerSoinNew[1]) > Integer.parseInt(arrVerSoinOld[1])) {
						isNew = true;
					} else if ((arrVerSoinNew.length > 2 ? Integer.parseInt(arrVerSoinNew[2]) : 0) > (arrVerSoinOld.length > 2 ? Integer.parseInt(arrVerSoinOld[2]) : 0)) {
						isNew = true;
					}
				} else {
					if (Integer.parseInt(arrVerSoinNew[0]) > Integer.parseInt(arrVerSoinOld[0])) {
						isNew = true;
					} else if (Integer.parseInt(arrVerSoinNew[1]) > 0) {
						isNew = true;
					} else if ((arrVerSoinNew.length > 2 ? Integer.parseInt(arrVerSoinNew[2]) : 0) > 0) {
						isNew = true;
					}
				}
				if (isNew) {
					isForceUpdata = info.getIsForceUpdata();
					showUpdateVersionDialog(info);
				}
				break;
			case LoadProgressID :
				int total = msg.arg1;
				int progress = msg.arg2;
				tvProgress.setText(transformProgress(progress) + "/" + transformProgress(total) );
				break;
			case LoadFinishID :
				mDialog.dismiss();
				String state = (String) msg.obj;
				if ("success".equals(state)) {
					try {
						String[] cmd = { "chmod", "644", tempFile.getPath() };
						ProcessBuilder builder = new ProcessBuilder(cmd);
						builder.start();
					} catch(Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(tempFile), 
									"application/vnd.android.package-archive");
					startActivity(intent);
					finish();
				} else {
					application.showToast("下载失败");
				}
				break;
			}
		}
	};
	/**
	 * 更新版本提示框
	 */
	private void showUpdateVersionDialog(UpdateVersionInfoBean info){
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.update_version_dialog, null);
		initUpdateVersionDialog(view, info);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();
		WindowManager wm = ControlCenterUI.this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth() ;
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = width - width/10*2;
		mDialog.getWindow().setAttributes(params);
	}
	private void initUpdateVersionDialog(View view, UpdateVersionInfoBean info){
		String currentVersion = "";
		try {
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			currentVersion = String.format(getString(R.string.current_version), currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String updateVersion = String.format(getString(R.string.update_version), info.getVersion());
		String appSize = String.format(getString(R.string.apk_size), info.getAppSize());
		String[] infos = info.getInfos();
		TextView tvCurrentVersion = (TextView) view.findViewById(R.id.tv_update_version_dialog_current_version);
		TextView tvUpdateVersion = (TextView) view.findViewById(R.id.tv_update_version_dialog_update_version);
		TextView tvAppSize = (TextView) view.findViewById(R.id.tv_update_version_dialog_apk_size);
		ListView lvUpdateContent = (ListView) view.findViewById(R.id.lv_update_version_dialog_update_content);
		
		tvCurrentVersion.setText(currentVersion);
		tvUpdateVersion.setText(updateVersion);
		tvAppSize.setText(appSize);
		lvUpdateContent.setAdapter(new UpdateVersionAdapter(this, infos));
		view.findViewById(R.id.tv_update_version_dialog_ok).setOnClickListener(this);
		view.findViewById(R.id.tv_update_version_dialog_cancel).setOnClickListener(this);
	}
	/**
	 * 下载进度Dialog
	 */
	private void showDownLoadingDialog(){
		mDialog = new Dialog(this, R.style.custom_dialog_style);
		View view = View.inflate(this, R.layout.down_load_apk_dialog, null);
		pbProgress = (ProgressBar) view.findViewById(R.id.pb_down_load_apk_dialog);
		tvProgress = (TextView) view.findViewById(R.id.tv_down_load_apk_dialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		mDialog.show();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth() ;
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = width - width/10*2;
		mDialog.getWindow().setAttributes(params);
	}
	private void downLoadAPK(){
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		Message msg = null;
		try {
			URL url = new URL(info.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.connect();
			
			int responseCode = conn.getResponseCode();
			if (responseCode != 200) {
				msg = mHandler.obtainMessage();
				msg.what = LoadFinishID;
				msg.obj = "failed";
				mHandler.sendMessage(msg);
				return;
			}
			is = conn.getInputStream();
			tempFile = getTempFile("temp.apk");
			fos = new FileOutputStream(tempFile);
			int contentLength = conn.getHeaderFieldInt("Content-Length", -1);
			int refreshProgress = contentLength / 25;
			int complete = 0;
			int tempComplete = 0;
			pbProgress.setMax(contentLength);
			pbProgress.setProgress(0);
			msg = mHandler.obtainMessage();
			msg.what = LoadProgressID;
			msg.arg1 = contentLength;
			msg.arg2 = 0;
			mHandler.sendMessage(msg);
			byte[] buff = new byte[10 * 1024];
			while (true) {
				int len = is.read(buff);
				if (len == -1) {
					msg = mHandler.obtainMessage();
					msg.what = LoadFinishID;
					msg.obj = "success";
					mHandler.sendMessage(msg);
					return;
				}
				fos.write(buff, 0, len);
				complete += len;
				if (tempComplete == 0 || (complete > tempComplete+refreshProgress || complete == contentLength)) {
					tempComplete = complete;
					pbProgress.setProgress(complete);
					msg = mHandler.obtainMessage(LoadProgressID);
					msg.arg1 = contentLength;
					msg.arg2 = complete;
					mHandler.sendMessage(msg);
				} else {
					continue;
				}
			}
		} catch (Exception e) {
			msg = mHandler.obtainMessage();
			msg.what = LoadFinishID;
			msg.obj = "failed";
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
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
	 * 转换进度单位
	 */
	public String transformProgress(int progress){
		String result = "";
		if (progress/(1024 * 1024) > 0) {
			result = divide(progress, (1024 * 1024)) + "MB";
		} else if (progress/1024 > 0) {
			result = divide(progress, 1024) + "KB";
		} else {
			result = progress + "B";
		}
		return result;
	}
	public double divide(int m, int n){ 
		BigDecimal bd1 = new BigDecimal(m); 
		BigDecimal bd2 = new BigDecimal(n); 
		return bd1.divide(bd2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	private File getTempFile(String fileName) throws Exception{
		File file = null;
		file = new File(getCacheDir(), fileName);
		return file;
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(tabReceiver);
		super.onDestroy();
	}

	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis()-exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void initFaceData() {
        if (faceThread == null || !faceThread.isAlive()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    FaceConversionUtil.getInstace().getFileText(getApplication());
                }
            };
            faceThread = new Thread(runnable);
            faceThread.start();
        }
    }
	
	
	public void push(){
		String user_id = MeApplication.getMeApplication().user_id;
		XGPushManager.registerPush(getApplicationContext(),"ls_"+user_id,new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}
}
