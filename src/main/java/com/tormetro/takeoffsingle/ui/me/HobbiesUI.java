/*
 * Edits the hobby and hobby description passed in as intent extras. The header confirm button
 * writes both back to static fields of EditUserInfoUI and closes the screen, while back() closes
 * without writing, which discards the edits.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;

/**
 * 兴趣爱好
 * 
 * 
 */
public class HobbiesUI extends BaseUI {
	private EditText et_user_hobby;
	private EditText et_user_hobbydesc;
	private String user_hobby;
	private String user_hobbydesc;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.hobbies);
	}

	@Override
	protected void findView_AddListener() {
		et_user_hobby = (EditText) findViewById(R.id.et_hobbies_user_hobby);
		et_user_hobbydesc = (EditText) findViewById(R.id.et_hobbies_user_hobbydesc);

	}

	@Override
	protected void prepareData() {
		setTitle("兴趣爱好");
		setRightButton("确定");
		Intent intent = getIntent();
		user_hobby = intent.getStringExtra("user_hobby");
		user_hobbydesc = intent.getStringExtra("user_hobbydesc");
		et_user_hobby.setText(user_hobby);
		et_user_hobbydesc.setText(user_hobbydesc);

	}

	@Override
	protected void onMyClick(View v) {

		switch (v.getId()) {
		case R.id.tv_common_headbar_screen:
			// Results go back through static fields, not setResult, so the caller must read them
			// from EditUserInfoUI.
			EditUserInfoUI.user_hobby = et_user_hobby.getText().toString();
			EditUserInfoUI.user_hobbydesc = et_user_hobbydesc.getText()
					.toString();
			finish();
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
