/*
 * Lets the logged-in user change their password. registerForData checks the three fields, confirms
 * the new password, hashes old and new with MD5Util, and builds a request to User/updatepass with
 * user_id in the URL. postNetWork sends it as a POST and handles the reply. On status "1" it saves
 * the plain new password in the "config" store under user_pass, clears the fields and moves to
 * LoginUI, closing this screen. map is reused between attempts and cleared before each one.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.LoginUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MD5Util;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdatePassUI extends BaseUI {

	private EditText edOldPass;
	private EditText edNewPass;
	private EditText edAgainNewPass;
	/**
	 * Query parameters for the URL; LinkedHashMap keeps insertion order.
	 */
	private Map<String, String> map;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.update_pass);

	}

	@Override
	protected void findView_AddListener() {
		edOldPass = (EditText) findViewById(R.id.edit_updata_pass_oldpass);
		edNewPass = (EditText) findViewById(R.id.edit_updata_pass_newpass);
		edAgainNewPass = (EditText) findViewById(R.id.edit_updata_pass_newagainpass);

		TextView tvFinish = (TextView) findViewById(R.id.tv_reset_pass_ok);
		tvFinish.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("修改密码");
		map = new LinkedHashMap<String, String>();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reset_pass_ok:
			// Despite its name, this submits the password change.
			registerForData();
			break;
		default:
			break;
		}

	}

	@Override
	protected void back() {
		finish();
	}

	// 修改密码
	private void registerForData() {

		// Fields are checked top to bottom; the first empty one shows a toast and stops the
		// submit.
		if (TextUtils.isEmpty(edOldPass.getText().toString())) {
			MeApplication.getMeApplication().showToast("请输入旧密码");
			return;
		}
		if (TextUtils.isEmpty(edNewPass.getText().toString())) {
			MeApplication.getMeApplication().showToast("请输入新密码");
			return;
		}
		if (TextUtils.isEmpty(edAgainNewPass.getText().toString())) {
			MeApplication.getMeApplication().showToast("请再次输入新密码");
			return;
		}

		// Exact string match, so "abc" and "abc " differ and give the mismatch toast.
		if (edNewPass.getText().toString()
				.equals(edAgainNewPass.getText().toString())) {

			// Without a user id nothing is sent and no message is shown.
			if (null != MeApplication.getMeApplication().user_id
					&& !TextUtils
							.isEmpty(MeApplication.getMeApplication().user_id)) {

				map.clear();
				map.put("user_id", MeApplication.getMeApplication().user_id);
				String url = Utils.getTempUrl(map, "User/updatepass");
				// Only the hashed values go into the POST body; user_id travels in the query
				// string.
				MD5Util md5Util = new MD5Util();
				String md5UserOldPass = null;
				String md5UserNewPass = null;
				try {
					md5UserOldPass = md5Util.createMD5(edOldPass.getText()
							.toString());
					md5UserNewPass = md5Util.createMD5(edNewPass.getText()
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				RequestParams params = new RequestParams();
				params.addBodyParameter("new_pass", md5UserNewPass);
				params.addBodyParameter("old_pass", md5UserOldPass);
				postNetWork(url, params);
			}
		} else {
			MeApplication.getMeApplication().showToast("两次输入密码不一致,请重新输入");
		}
	}

	// 向服务器传递数据
	private void postNetWork(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		// Retries are set to 0, so the password-changing POST is sent only once per tap.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						RequestReturnBean returnBean = DataAnalysisUtil
								.analysis(responseInfo.result);
						// Status "1" means success and "0" a failure; both show the server's info
						// text.
						if ("1".equals(returnBean.getStatus())) {
							MeApplication.getMeApplication().showToast(
									returnBean.getInfo());
							// Saves the plain text from the field, read here before the fields are
							// cleared just below.
							MyConfig.setConfig(UpdatePassUI.this, "config", "user_pass", edNewPass.getText().toString());
							edOldPass.setText("");
							edNewPass.setText("");
							edAgainNewPass.setText("");
							// Sends the user back to log in with the new password; finish removes
							// this screen from the back stack.
							Intent intent = new Intent(UpdatePassUI.this,
									LoginUI.class);
							startActivity(intent);
							finish();
						} else if ("0".equals(returnBean.getStatus())) {
							MeApplication.getMeApplication().showToast(
									returnBean.getInfo());
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

				});
	}

}
