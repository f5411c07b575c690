/*
 * Shows the help page at Constants.HELP in a WebView titled 帮助. The screen has no clickable views
 * of its own, and back() closes it.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.util.Constants;

/**
 * 帮助：在WebView中打开帮助页面
 */
public class HelpUI extends BaseUI {
	private WebView webView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.help);
	}

	@Override
	protected void findView_AddListener() {
		webView = (WebView) findViewById(R.id.wb_help);
	}

	@Override
	protected void prepareData() {
		setTitle("帮助");
		// 页面内的跳转留在本界面
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constants.HELP);
	}

	@Override
	protected void onMyClick(View v) {
	}

	@Override
	protected void back() {
		finish();
	}
}
