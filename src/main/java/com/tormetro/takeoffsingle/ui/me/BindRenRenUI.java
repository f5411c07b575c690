/*
 * Collects a Renren account number from a text field and checks on submit that it is not empty,
 * showing a toast when it is. The HttpUtils instance is configured in prepareData with a cache
 * expiry of 500 and a thread pool size of 10.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

/**
 * 绑定人人
 */
public class BindRenRenUI extends BaseUI {
	//人人号码
	private String renren;
	//http请求
	private HttpUtils httpUtils;
	private MeApplication application;
	
	//控件
	private EditText etRenren;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.bind_renren);
	}

	@Override
	protected void findView_AddListener() {
		etRenren = (EditText) findViewById(R.id.et_bind_renren_num);
		TextView tv_submit = (TextView) findViewById(R.id.tv_bind_renren_ok);
		tv_submit.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("绑定人人");
		application = MeApplication.getMeApplication();
		//http请求
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(500);//设置http请求响应缓存过期时间
		httpUtils.configRequestThreadPoolSize(10);//设置请求线程池最大并发数量
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bind_renren_ok:
			// The entered text is stored in renren before validation, so the field holds the last
			// submitted value even when it is rejected as empty.
			renren = etRenren.getText().toString();
			if(Utils.isEmity(renren)) {
				application.showToast("人人账号不能为空");
				return;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

}
