/*
 * Opens the page named by the starting Intent's ad_url extra in a WebView titled 详情; back() closes
 * the screen.
 */
package com.tormetro.takeoffsingle.ui.near;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;

/**
 * 广告详情：在WebView中打开 ad_url 指向的页面
 */
public class AdContentUI extends BaseUI {
	private WebView webView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_content);
	}

	@Override
	protected void findView_AddListener() {
		webView = (WebView) findViewById(R.id.wb_ad_content);
	}

	@Override
	protected void prepareData() {
		setTitle("详情");
		// 页面内的跳转留在本界面
		webView.setWebViewClient(new WebViewClient());
		// The extra is read once, in prepareData, so the caller must put ad_url into the Intent
		// before starting this screen.
		webView.loadUrl(getIntent().getStringExtra("ad_url"));
	}

	@Override
	protected void onMyClick(View v) {
	}

	@Override
	protected void back() {
		finish();
	}
}
