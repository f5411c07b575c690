/*
 * Login screen. prepareData fills the number and password fields from values stored by an earlier
 * login. On Login, the phone text goes into the User/login URL as user_name, and the MD5 of the
 * password goes in the POST body. On status "1", the returned profile fields are copied into
 * MeApplication, several values are saved to config, ControlCenterUI is opened and this screen
 * finishes. On status "0", the server's info text is shown in a custom dialog built once and
 * reused. The register and forgot-password links start RegisterOneUI and ForgetPassUI.
 */
package com.tormetro.takeoffsingle.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.MD5Util;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginUI extends BaseUI{
	private TextView tvLogin;// 登录
	private TextView tvRegister;// 注册
	private TextView tvForgetPass;// 忘记密码

	private EditText edNum, edPassword;// 帐号，密码
	//参数
	private String user_phone;
	private String user_pass;
	private MeApplication application;
	
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder ;
	/**
	 * Inflated once in prepareData and reused as the dialog content for every failed login.
	 */
	private View filedDialog;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login);
	}

	@Override
	protected void findView_AddListener() {
		ImageView back = (ImageView) findViewById(R.id.iv_common_headbar_back);
		// Only the header icon is hidden; the hardware back key still reaches back(), which
		// finishes.
		back.setVisibility(View.GONE);
		
		tvLogin = (TextView) findViewById(R.id.tv_login_login);
		tvLogin.setOnClickListener(this);
		tvRegister = (TextView) findViewById(R.id.tv_login_register);
		tvRegister.setOnClickListener(this);
		tvForgetPass = (TextView) findViewById(R.id.tv_login_forget_pass);
		tvForgetPass.setOnClickListener(this);
		
		edNum=(EditText) findViewById(R.id.et_login_num);
		edPassword=(EditText) findViewById(R.id.et_login_password);
	}

	@Override
	protected void prepareData() {
		setTitle("登录");
		filedDialog=LayoutInflater.from(this).inflate(R.layout.filed_dialog, null);
		builder=new AlertDialog.Builder(this);
		application=MeApplication.getMeApplication();
		// Values saved by an earlier successful login prefill the fields below.
		user_phone = MyConfig.getConfig(this,"config","user_phone","");
		user_pass=MyConfig.getConfig(this,"config","user_pass","");
			if(!Utils.isEmity(user_phone)){
				edNum.setText(user_phone);
			}if(!Utils.isEmity(user_pass)){
				edPassword.setText(user_pass);
			}
	}

	@Override
	protected void onMyClick(View view) {
		switch (view.getId()) {
		case R.id.tv_login_forget_pass:
			Intent intent2ForgetPass = new Intent(this, ForgetPassUI.class);
			startActivity(intent2ForgetPass);
			break;

		case R.id.tv_login_login://登录
			getLogin();
			break;
			
		case R.id.tv_login_register://注册
			Intent intent2Reg= new Intent(this, RegisterOneUI.class);
			startActivity(intent2Reg);
			break;
		default:
			break;
		}

	}

	@Override
	protected void back() {
		this.finish();
	}
	/**
	 * 登录
	 */
	private void getLogin(){
		user_phone=edNum.getText().toString();
		user_pass=edPassword.getText().toString();
		//url参数
		Map<String,String> editValue=new LinkedHashMap<String, String>();
		// The phone text is sent under the user_name key.
		editValue.put("user_name", user_phone);

		MD5Util md5Util=new MD5Util();
		String md5User_pass = null;
		try {
			md5User_pass = md5Util.createMD5(user_pass);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Only user_name goes into the URL; the hashed password travels in the request body.
		String loginUrl = Utils.getTempUrl(editValue,"User/login");
		//RequestParams参数
		RequestParams editValue2=new RequestParams();
		editValue2.addBodyParameter("user_pass", md5User_pass);
		HttpUtils hu=new HttpUtils();
		// Retries are off, so a failed login request is not resent automatically.
		hu.configRequestRetryCount(0);//关闭重连
		hu.send(HttpRequest.HttpMethod.POST, loginUrl, editValue2, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				application.showToast("网络异常，请稍后尝试");
			}
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String downLoadInfo=result.result;
				try {
					JSONObject obj2 = new JSONObject(downLoadInfo);
					String status = obj2.getString("status");
					if("1".equals(status)){
						JSONObject dataObject = obj2.getJSONObject("data");
						// getString throws on a missing key, which the catch below turns into a
						// no-data toast; user_sex alone is optional, checked with has().
						application.user_id=dataObject.getString("user_id");
						application.user_sn=dataObject.getString("user_sn");
						application.user_name=dataObject.getString("user_name");
						application.user_mail=dataObject.getString("user_mail");
						application.user_phone=dataObject.getString("user_phone");
						if (dataObject.has("user_sex")) {
							application.user_sex=dataObject.getString("user_sex");
						}
						application.rr_key=dataObject.getString("rr_key");
						application.qq_key=dataObject.getString("qq_key");
						application.wx_key=dataObject.getString("wx_key");
						application.user_pic=dataObject.getString("user_pic");
						
						//保存登录用户输入到本地
						MyConfig.setConfig(LoginUI.this,"config","user_id",application.user_id);
						MyConfig.setConfig(LoginUI.this,"config","user_phone",user_phone);
						MyConfig.setConfig(LoginUI.this,"config","user_pass",user_pass);
						MyConfig.setConfig(LoginUI.this,"config","user_name",application.user_name);
						MyConfig.setConfig(LoginUI.this,"config","user_pic",application.user_pic);

						//跳转到首页
						startActivity(new Intent(LoginUI.this,ControlCenterUI.class));
						// Finished so that going back from the control center does not return to
						// login.
						LoginUI.this.finish();
					}else if("0".equals(status)){
						TextView tView=(TextView) filedDialog.findViewById(R.id.tvinformation_filed_dialog);
						tView.setText(obj2.getString("info"));
						// On the first failure alertDialog is null, so the else branch builds the
						// dialog and sizes it. On later failures, if the dialog has been
						// dismissed, it is simply shown again.
						if(alertDialog!=null&&!alertDialog.isShowing()){
							alertDialog.show();
						}else{
							builder.setView(filedDialog);
							alertDialog=builder.show();
							WindowManager.LayoutParams pl=alertDialog.getWindow().getAttributes();
							int  widthD=LoginUI.this.getWindowManager().getDefaultDisplay().getWidth();
							int heightD=LoginUI.this.getWindowManager().getDefaultDisplay().getHeight();
							// Width is nine tenths of the screen and height one third; for
							// example, a 1080x1920 display gives 972 by 640.
							pl.width=(int) (widthD-(widthD/10));
							pl.height=heightD-(heightD*2/3);
							alertDialog.getWindow().setAttributes(pl);
							alertDialog.show();
						}
					}
				} catch (Exception e) {
					// Any parse or missing-key error ends here with a no-data toast.
					e.printStackTrace();
					MeApplication.getMeApplication().showToast(getResources().getString(R.string.temporarily_no_data));

				}
			}
		});
	}
}
