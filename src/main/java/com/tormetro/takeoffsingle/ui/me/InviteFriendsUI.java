/*
 * Shows five invite channels as clickable rows that share this activity as their listener.
 * onMyClick routes each click by view id, and the phone row opens AutLevelInvertUI.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;

public class InviteFriendsUI extends BaseUI {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.invite_friends_certification);
	}

	@Override
	protected void findView_AddListener() {
		LinearLayout llPhone = (LinearLayout) findViewById(R.id.llphone_invite_friends);
		llPhone.setOnClickListener(this);
		LinearLayout llQQFriend = (LinearLayout) findViewById(R.id.llqqfriend_invite_friends);
		llQQFriend.setOnClickListener(this);
		LinearLayout llQQzone = (LinearLayout) findViewById(R.id.llqqzone_invite_friends);
		llQQzone.setOnClickListener(this);
		LinearLayout llWechat = (LinearLayout) findViewById(R.id.llwechatfriend_invite_friends);
		llWechat.setOnClickListener(this);
		LinearLayout llrenren = (LinearLayout) findViewById(R.id.llrenren_invite_friends);
		llrenren.setOnClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("邀请好友认证");
	}

	@Override
	protected void onMyClick(View v) {

		switch (v.getId()) {
		// Only this id starts another screen; clicks on the other four rows reach default and
		// return.
		case R.id.llphone_invite_friends:
			Intent intent = new Intent(this, AutLevelInvertUI.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void back() {
		this.finish();
	}
}
