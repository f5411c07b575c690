/*
 * Invite screen with the title "邀请" and four rows (phone, WeChat, Qzone, QQ friend), each
 * registering the activity itself as its click listener; onMyClick matches each row id and does
 * nothing further for any of them.
 */
package com.tormetro.takeoffsingle.ui.friend;

import android.view.View;
import android.widget.RelativeLayout;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;

/**
 * 邀请小伙伴
 */
public class BuddyInvertUI extends BaseUI {
	private RelativeLayout rl_phone;
	private RelativeLayout rl_wechat;
	private RelativeLayout rl_qzone;
	private RelativeLayout rl_friend;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.buddy_invert);
	}

	@Override
	protected void findView_AddListener() {
		rl_phone = (RelativeLayout) findViewById(R.id.rl_buddy_invert_phone);
		rl_phone.setOnClickListener(this);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_buddy_invert_wechat);
		rl_wechat.setOnClickListener(this);
		rl_qzone = (RelativeLayout) findViewById(R.id.rl_buddy_invert_qq_qzone);
		rl_qzone.setOnClickListener(this);
		rl_friend = (RelativeLayout) findViewById(R.id.rl_buddy_invent_qq_friend);
		rl_friend.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("邀请");

	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.rl_buddy_invert_phone:
			break;
		case R.id.rl_buddy_invert_wechat:
			break;
		case R.id.rl_buddy_invert_qq_qzone:
			break;
		case R.id.rl_buddy_invent_qq_friend:
			break;

		}
	}

	@Override
	protected void back() {
		finish();
	}

}
