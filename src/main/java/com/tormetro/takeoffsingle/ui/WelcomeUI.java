/*
 * Splash screen that waits 2000 ms, then opens the guide on first use or the login screen once the
 * guide flag is stored. It finishes itself, so back does not return here.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.MyConfig;

/**
 * 欢迎页：第一次启动进入引导页，之后进入登录页
 */
public class WelcomeUI extends BaseUI {
	/**
	 * Created on the main thread, so the delayed Runnable runs there too.
	 */
	private Handler handler = new Handler();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.welcome);
	}

	@Override
	protected void findView_AddListener() {
	}

	@Override
	protected void prepareData() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 引导页看完后 GuideUI 会设置 guide
				boolean guide = MyConfig.getConfig(WelcomeUI.this, "config", "guide", false);
				if (guide) {
					startActivity(new Intent(WelcomeUI.this, LoginUI.class));
				} else {
					startActivity(new Intent(WelcomeUI.this, GuideUI.class));
				}
				WelcomeUI.this.finish();
			}
		}, 2000);
	}

	@Override
	protected void onMyClick(View view) {
	}

	@Override
	protected void back() {
	}
}
