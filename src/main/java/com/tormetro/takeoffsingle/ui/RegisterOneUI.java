/*
 * First registration step: it checks a phone number, requests a verification code from the server,
 * and forwards the phone and the typed code to RegisterTwoUI. A code request sets isReturn to
 * block repeat taps until the GET reply or failure clears it. A "1" status starts a background
 * thread that ticks about once a second, decrementing the shared count and posting handerNum. The
 * handler then redraws the code button with the remaining seconds. The button stays disabled
 * during the countdown and is enabled again when count reaches 0.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.LoadingDialog;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOneUI extends BaseUI {
	/**
	 * 组件
	 */
	private EditText editPhoneNum;
	private EditText edVerificationCode;
	private TextView tvGetVerificationCode;
	/**
	 * 页面
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 线程
	 */
	private Thread timeThread;
	/**
	 * 时间
	 */
	private int count = 60;

	private final int handerNum = 1;
	/**
	 * 防止多次点击
	 */
	private boolean isReturn = false;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_one);
	}

	@Override
	protected void findView_AddListener() {
		TextView tvNext = (TextView) findViewById(R.id.tv_register_one_next);
		tvNext.setOnClickListener(this);
		editPhoneNum = (EditText) findViewById(R.id.ed_register_one_phonenum);
		tvGetVerificationCode = (TextView) findViewById(R.id.tv_register_one_getverificationcode);
		tvGetVerificationCode.setOnClickListener(this);
		edVerificationCode = (EditText) findViewById(R.id.ed_register_one_verificationcode);
	}

	@Override
	protected void prepareData() {
		setTitle("注册");
	}

	@Override
	protected void onMyClick(View v) {
		// The phone is read and validated on every click, because both buttons need the result.
		String phNum = editPhoneNum.getText().toString();
		boolean isPhoneNO = Utils.isMobileNO(phNum);
		switch (v.getId()) {
		case R.id.tv_register_one_getverificationcode:
			if (isReturn == false) {
				isReturn = true;
				if (isPhoneNO) {
					loadingDialog = new LoadingDialog(RegisterOneUI.this);
					loadingDialog.setCancelable(false);
					loadingDialog.show();
					count = 60;
					// 访问网络
					Map<String, String> map = new LinkedHashMap<String, String>();
					map.put("user_phone", editPhoneNum.getText().toString());
					map.put("type", "1");
					String url = Utils.getTempUrl(map, "User/getcode");
					getHttpData(url);
				} else {
					isReturn = false;
					MeApplication.getMeApplication().showToast(
							"手机号格式有误请重新输入");
				}
			}
			break;
		case R.id.tv_register_one_next:
			if (isPhoneNO) {
				// Only checks that the code field is non-empty; the code is not checked here, just
				// passed on as the extra "code" with "user_phone".
				if (!TextUtils.isEmpty(edVerificationCode.getText().toString())) {
					Intent intent = new Intent(this, RegisterTwoUI.class);
					intent.putExtra("user_phone", editPhoneNum.getText().toString());
					intent.putExtra("code", edVerificationCode.getText()
							.toString());
					startActivity(intent);
				} else {
					MeApplication.getMeApplication().showToast("请输入验证码");
				}
			} else {
				MeApplication.getMeApplication().showToast(
						"手机号格式有误请重新输入");
			}
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	private void getHttpData(String url) {
		HttpUtils pHttpUtils = new HttpUtils();
		// 设置重试次数 times=0的话，不会重连
		pHttpUtils.configRequestRetryCount(0);
		pHttpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						isReturn = false;
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						MeApplication.getMeApplication()
								.showToast("网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						isReturn = false;
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						String json = responseInfo.result;
						try {
							JSONObject ob = new JSONObject(json);
							// Status "1" shows info and starts the countdown, "0" shows info only,
							// and any other status shows nothing. Bad JSON or a missing key is
							// caught and only printed; isReturn and the dialog were already reset
							// above.
							if ("1".equals(ob.getString("status"))) {
								MeApplication.getMeApplication().showToast(
										ob.getString("info"));
								initTiming();
							} else if ("0".equals(ob.getString("status"))) {
								MeApplication.getMeApplication().showToast(
										ob.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取验证码时间
	 */
	private void initTiming() {
		timeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Starting from 60, it sleeps, posts, then decrements, so it sends 61 messages
				// over about 61 seconds and exits when count becomes -1. The handler reads count
				// when it runs, so it shows the current value.
				while (count >= 0) {
					SystemClock.sleep(1000);
					handler.sendEmptyMessage(handerNum);
					count--;
				}
			}
		});
		timeThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handerNum:
				// Values 1 to 60 show the disabled orange-on-white countdown text. Exactly 0
				// restores the enabled white-on-bg_tab retry state. Negative values change
				// nothing.
				if (count <= 60 && count > 0) {
					tvGetVerificationCode.setEnabled(false);
					tvGetVerificationCode.setTextColor(getResources().getColor(
							R.color.orange));
					tvGetVerificationCode.setBackgroundResource(R.color.white);
					tvGetVerificationCode.setText(count + "秒后重新获取验证码");
				} else if (count == 0) {
					tvGetVerificationCode.setEnabled(true);
					tvGetVerificationCode.setTextColor(getResources().getColor(
							R.color.white));
					tvGetVerificationCode
							.setBackgroundResource(R.color.bg_tab);
					tvGetVerificationCode.setText("重新获取验证码");
				}
				break;

			default:
				break;
			}
		}
	};
}
