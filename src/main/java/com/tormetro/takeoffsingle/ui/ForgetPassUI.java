/*
 * First step of password recovery. The user enters a phone number and requests a code with a GET
 * to User/getcode (type 2). Next forwards a valid number and a non-empty code to ResetPassUI as
 * extras. The isReturn flag blocks a second request while one is in flight and is cleared in both
 * callbacks. On a status of "1", a background thread counts count down once per second and posts
 * messages to handler, which switches the code button between a disabled countdown and an enabled
 * retry state on the main thread.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码第一步
public class ForgetPassUI extends BaseUI {
	private  EditText editPhoneNum;
	private  TextView tvNext,tvGetVerificationCode;
	private EditText edVerificationCode;
	/**
	 * Seconds left in the countdown, shared by the timer thread and the main-thread handler.
	 */
	private int count = 60;
	/**
	 * Message what value that the timer posts and the handler matches.
	 */
	private final int handerNum = 1;
	private MeApplication application;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_one);
	}

	@Override
	protected void findView_AddListener() {
		tvNext = (TextView) findViewById(R.id.tv_register_one_next);
		tvNext.setOnClickListener(this);
		
		editPhoneNum = (EditText) findViewById(R.id.ed_register_one_phonenum);
		tvGetVerificationCode = (TextView) findViewById(R.id.tv_register_one_getverificationcode);
		tvGetVerificationCode.setOnClickListener(this);
		
		edVerificationCode=(EditText) findViewById(R.id.ed_register_one_verificationcode);
	}

	@Override
	protected void prepareData() {
		setTitle("找回密码");
		application=MeApplication.getMeApplication();
	}
	
	@Override
	protected void onMyClick(View view) {
		// Read and validated once, because both click branches need the phone check.
		String phoneNum =editPhoneNum.getText().toString();
		boolean mobileNO = Utils.isMobileNO(phoneNum);
		switch (view.getId()) {
		case R.id.tv_register_one_getverificationcode://获取验证码
			//获取验证码的操作
			if(!isReturn){
			// Set before validation and reset below on an invalid number, so the user can try
			// again right away.
			isReturn=true;
			if (mobileNO) {//合法手机号
				// Reset before each request so a new countdown starts from 60.
				count=60;
				// Insertion order keeps the parameters in the order they are put for getTempUrl.
				Map<String,String> editValue=new LinkedHashMap<String, String>();
				editValue.put("user_phone", editPhoneNum.getText().toString());
				editValue.put("type", "2");
				String url = Utils.getTempUrl(editValue,"User/getcode");
				//网络请求
				getHttpData(url);
			}else{
				isReturn=false;
				MeApplication.getMeApplication().showToast("手机号格式有误请重新输入");
			}
			}
			break;
		case R.id.tv_register_one_next://下一步
			if (mobileNO) {
				// The code is only checked for being non-empty here; both values travel on to
				// ResetPassUI.
				if(!Utils.isEmity(edVerificationCode.getText().toString())){
					Intent intent2ResetPass = new Intent(this, ResetPassUI.class);
					intent2ResetPass.putExtra("user_phone", editPhoneNum.getText().toString());
					intent2ResetPass.putExtra("code", edVerificationCode.getText().toString());
					startActivity(intent2ResetPass);
				}else{
					application.showToast("验证码不能为空");
				}
			}else{
				application.showToast("手机号格式有误请重新输入");
			}
			
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}
	
	//防止重复提交
	private boolean isReturn=false;
	/**
	 * xutils框架
	 */
	private void getHttpData(String url){
		HttpUtils httpUtils=new HttpUtils();
		//配置请求重试次数
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				isReturn=false;
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// Cleared on success too; from then on the disabled button set by the handler
				// blocks repeat requests during the countdown.
				isReturn=false;
				String downLoadInfo=result.result;
				
				try {
					JSONObject obj2 = new JSONObject(downLoadInfo);
					String status = obj2.getString("status");
					// "1" shows the server info and starts the countdown, "0" shows the info only,
					// and any other status does nothing.
					if("1".equals(status)){
						String info = obj2.getString("info");
						MeApplication.getMeApplication().showToast(info);
						initTiming();//计时
					}else if("0".equals(status)){
						String info = obj2.getString("info");
						MeApplication.getMeApplication().showToast(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
	/**
	 * 验证码计时器
	 */
	private void initTiming(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Starting at 60, each pass sleeps one second, posts a message, then decrements,
				// so about 61 messages arrive before count ends at -1.
				while(count >=0 ){
					SystemClock.sleep(1000);
					handler.sendEmptyMessage(handerNum);
					count--;
				}
			}
		}).start();
		
	}
	/**
	 * Created during field initialisation on the activity's main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handerNum:
				// Values 60 through 1 keep the button disabled with the seconds shown, 0
				// re-enables it with retry text, and negative values change nothing.
				if(count <=60 && count>0){
					tvGetVerificationCode.setEnabled(false);
					tvGetVerificationCode.setTextColor(getResources().getColor(R.color.orange));
					tvGetVerificationCode.setBackgroundResource(R.color.white);
					tvGetVerificationCode.setText(count+"秒后重新获取验证码");
				}else if(count == 0){
					tvGetVerificationCode.setEnabled(true);
					tvGetVerificationCode.setTextColor(getResources().getColor(R.color.white));
					tvGetVerificationCode.setBackgroundResource(R.color.bg_tab);
					tvGetVerificationCode.setText("重新获取验证码" );
				}
				break;

			default:
				break;
			}
		};
	};
}
