/*
 * Settings screen where the user picks how message alerts and friend-message alerts are signalled,
 * each from three mutually exclusive rows, and opens the password change screen. prepareData reads
 * both stored choices from the "config" store, defaulting to 1, and marks the matching row
 * selected. onMyClick updates the field, the selected state of that group's three rows and the
 * stored value together. The codes are 1 for sound, 2 for vibration and 3 for mute. Reads and
 * writes use the same keys, int_mess_tip and int_friend_mess_tip.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.util.MyConfig;

public class SettingUI extends BaseUI {
	private RelativeLayout rl_mess_voice;// 消息音量
	private RelativeLayout rl_mess_vibration;// 消息震动
	private RelativeLayout rl_mess_mute;// 消息静音
	private RelativeLayout rl_friend_mess_voice;// 好友音量
	private RelativeLayout rl_friend_mess_vibration;// 好友震动
	private RelativeLayout rl_friend_mess_mute;// 好友静音
	/**
	 * Current message alert mode, 1 to 3; mirrors the stored int_mess_tip.
	 */
	private int mess_tip;
	/**
	 * Current friend-message alert mode, 1 to 3; mirrors the stored int_friend_mess_tip.
	 */
	private int friend_mess_tip;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.setting);
	}

	@Override
	protected void findView_AddListener() {
		// Kept local because only its click matters; the six mode rows are fields because their
		// selected state changes later.
		RelativeLayout rl_update_pass = (RelativeLayout) findViewById(R.id.rl_me_setting_update_pass);
		rl_update_pass.setOnClickListener(this);

		rl_mess_voice = (RelativeLayout) findViewById(R.id.rl_setting_mess_voice);
		rl_mess_voice.setOnClickListener(this);

		rl_mess_vibration = (RelativeLayout) findViewById(R.id.rl_setting_mess_vibration);
		rl_mess_vibration.setOnClickListener(this);

		rl_mess_mute = (RelativeLayout) findViewById(R.id.rl_setting_mess_mute);
		rl_mess_mute.setOnClickListener(this);

		rl_friend_mess_voice = (RelativeLayout) findViewById(R.id.rl_setting_friend_mess_voice);
		rl_friend_mess_voice.setOnClickListener(this);

		rl_friend_mess_vibration = (RelativeLayout) findViewById(R.id.rl_setting_friend_mess_vibration);
		rl_friend_mess_vibration.setOnClickListener(this);

		rl_friend_mess_mute = (RelativeLayout) findViewById(R.id.rl_setting_friend_mess_mute);
		rl_friend_mess_mute.setOnClickListener(this);
	}

	@Override
	protected void prepareData() {
		setTitle("设置");
		// With nothing stored, the default 1 makes sound the selected mode.
		mess_tip = MyConfig.getConfig(this, "config",
				"int_mess_tip", 1);
		friend_mess_tip = MyConfig.getConfig(this, "config",
				"int_friend_mess_tip", 1);
		// 1 = 声音, 2 = 震动, 3 = 静音
		if (1 == mess_tip) {
			rl_mess_voice.setSelected(true);
			rl_mess_vibration.setSelected(false);
			rl_mess_mute.setSelected(false);

		} else if (2 == mess_tip) {
			rl_mess_voice.setSelected(false);
			rl_mess_vibration.setSelected(true);
			rl_mess_mute.setSelected(false);
		} else if (3 == mess_tip) {
			rl_mess_voice.setSelected(false);
			rl_mess_vibration.setSelected(false);
			rl_mess_mute.setSelected(true);
		}

		// A stored value outside 1 to 3 matches no branch and leaves all three rows of that group
		// unselected.
		if (1 == friend_mess_tip) {
			rl_friend_mess_voice.setSelected(true);
			rl_friend_mess_vibration.setSelected(false);
			rl_friend_mess_mute.setSelected(false);

		} else if (2 == friend_mess_tip) {
			rl_friend_mess_voice.setSelected(false);
			rl_friend_mess_vibration.setSelected(true);
			rl_friend_mess_mute.setSelected(false);
		} else if (3 == friend_mess_tip) {
			rl_friend_mess_voice.setSelected(false);
			rl_friend_mess_vibration.setSelected(false);
			rl_friend_mess_mute.setSelected(true);
		}
	}

	@Override
	protected void onMyClick(View v) {
		// Each mode case sets the field, selects exactly one row of its group and then saves, so
		// the screen and the store agree. For example, tapping vibration under messages stores 2
		// under int_mess_tip.
		switch (v.getId()) {
		case R.id.rl_me_setting_update_pass:
			// Opens the password change screen; this screen stays underneath.
			startActivity(new Intent(this, UpdatePassUI.class));
			break;
		case R.id.rl_setting_mess_voice:
			mess_tip = 1;
			rl_mess_voice.setSelected(true);
			rl_mess_vibration.setSelected(false);
			rl_mess_mute.setSelected(false);
			MyConfig.setConfig(this, "config", "int_mess_tip",
					mess_tip);
			break;
		case R.id.rl_setting_mess_vibration:
			mess_tip = 2;
			rl_mess_voice.setSelected(false);
			rl_mess_vibration.setSelected(true);
			rl_mess_mute.setSelected(false);
			MyConfig.setConfig(this, "config", "int_mess_tip",
					mess_tip);
			break;
		case R.id.rl_setting_mess_mute:
			mess_tip = 3;
			rl_mess_voice.setSelected(false);
			rl_mess_vibration.setSelected(false);
			rl_mess_mute.setSelected(true);
			MyConfig.setConfig(this, "config", "int_mess_tip",
					mess_tip);
			break;
		// The friend group is handled separately and never changes the message rows.
		case R.id.rl_setting_friend_mess_voice:
			friend_mess_tip = 1;
			rl_friend_mess_voice.setSelected(true);
			rl_friend_mess_vibration.setSelected(false);
			rl_friend_mess_mute.setSelected(false);
			MyConfig.setConfig(this, "config",
					"int_friend_mess_tip", friend_mess_tip);
			break;
		case R.id.rl_setting_friend_mess_vibration:
			friend_mess_tip = 2;
			rl_friend_mess_voice.setSelected(false);
			rl_friend_mess_vibration.setSelected(true);
			rl_friend_mess_mute.setSelected(false);
			MyConfig.setConfig(this, "config",
					"int_friend_mess_tip", friend_mess_tip);
			break;
		case R.id.rl_setting_friend_mess_mute:
			friend_mess_tip = 3;
			rl_friend_mess_voice.setSelected(false);
			rl_friend_mess_vibration.setSelected(false);
			rl_friend_mess_mute.setSelected(true);
			MyConfig.setConfig(this, "config",
					"int_friend_mess_tip", friend_mess_tip);
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}

	}

	@Override
	protected void back() {
		finish();
	}

}
