/*
 * Collects free text and sends it to the Blog/report endpoint, either as general feedback or as a
 * report on another user, with the mode taken from the isFeedBack intent extra. prepareData reads
 * the mode and sets the title. onMyClick stores and checks the text, submitFeedBack builds the
 * query, and getHttpResult sends it and reacts to the returned status.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈界面或者举报用户界面
 * 
 */
public class FeedBackUI extends BaseUI {

	private String content;
	private MeApplication application;
	private EditText etContent;
	private String report_user_id;
	private boolean isFeedBack;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.feedback);
	}

	@Override
	protected void findView_AddListener() {
		etContent = (EditText) findViewById(R.id.et_feedback_content);
		Button btnSubmit = (Button) findViewById(R.id.btn_feedback_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		Intent intent = getIntent();
		// A missing extra defaults to true, so the screen opens in feedback mode unless a caller
		// passes false.
		isFeedBack = intent.getBooleanExtra("isFeedBack", true);
		report_user_id = intent.getStringExtra("report_user_id");
		if (isFeedBack) {
			setTitle("意见反馈");
		} else {
			setTitle("举报用户");
		}
		application = MeApplication.getMeApplication();
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback_submit:

			// Kept in a field because submitFeedBack reads content instead of taking it as an
			// argument.
			content = etContent.getText().toString();
			if (Utils.isEmity(content)) {

				application.showToast("提交内容不能为空");
			} else {
				submitFeedBack();
			}
			break;

		default:
			break;
		}

	}

	private void submitFeedBack() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("blog_id", "O");
		map.put("content", content);
		// Only report mode names the reported user; feedback sends the same fields without
		// f_user_id.
		if (!isFeedBack) {
			map.put("f_user_id", report_user_id);
		}
		String url = Utils.getTempUrl(map, "Blog/report");
		getHttpResult(url);
	}

	// 发送Http请求
	private void getHttpResult(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// With zero retries the GET goes out once per submit.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						RequestReturnBean bean = DataAnalysisUtil
								.analysis(responseInfo.result);
						// Status "1" thanks the user in the wording of the current mode and closes
						// the screen. Status "0" shows a failure toast and keeps the text for
						// another try. Any other status changes nothing.
						if ("1".equals(bean.getStatus())) {
							if (isFeedBack) {
								application.showToast("感谢亲的反馈！");
							}else{
								application.showToast("举报成功");
							}
							back();

						} else if ("0".equals(bean.getStatus())) {
							application.showToast("提交失败");
						}

					}
				});

	}

	@Override
	protected void back() {
		finish();
	}

}
