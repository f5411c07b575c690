package com.tormetro.takeoffsingle.ui.me;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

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
		// 标题栏加一个WebView
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(View.inflate(this, R.layout.common_headbar, null));
		webView = new WebView(this);
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	@Override
	protected void findView_AddListener() {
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
