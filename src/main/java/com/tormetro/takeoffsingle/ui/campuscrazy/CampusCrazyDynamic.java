/*
 * Hosts the campus dynamic feed as three tabs, school, focus and reply, each backed by its own
 * fragment in ll_compus_dynamic. The intent extra type picks the first tab. Each tab click marks
 * its own label selected, clears the other two, hides that tab's prompt view and replaces the
 * container with a new fragment instance. The header screen button opens
 * CampusCrazyDynamicLaunchUI, and back finishes.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.fragment.CampusDynamicFocusFragment;
import com.tormetro.takeoffsingle.fragment.CampusDynamicReplyFragment;
import com.tormetro.takeoffsingle.fragment.CampusDynamicSchoolFragment;

/**
 * 校园动态
 */
public class CampusCrazyDynamic extends FragmentActivity implements
		View.OnClickListener {

	/**本校*/
	private TextView tvSchool;
	/**关注*/
	private TextView tvFocus;
	/**回复*/
	private TextView tvReply;
	/**
	 * The school, focus and reply tabs hide tv_school_prompt, tv_focus_prompt and tv_my_prompt
	 * respectively.
	 */
	private TextView tv_my_prompt;
	private TextView tv_focus_prompt;
	private TextView tv_school_prompt;
	/**fragment*/
	private FragmentManager manager;
	/**
	 * Reassigned for every tab switch, because a FragmentTransaction can be committed only once.
	 */
	private FragmentTransaction transaction;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.campus_crazy_dynamic);
		initView();
	}

	private void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.iv_common_headbar_back);// 返回
		ivBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);// 标题
		tvTitle.setOnClickListener(this);
		tvTitle.setText("动态");
		TextView tvScreen = (TextView) findViewById(R.id.tv_common_headbar_screen);// 右边事件按钮
		tvScreen.setOnClickListener(this);
		tvScreen.setText("发布");
		tvScreen.setVisibility(View.VISIBLE);

		tvSchool = (TextView) findViewById(R.id.tvschool_compus_dynamic);// 本校
		tvFocus = (TextView) findViewById(R.id.tvfocus_compus_dynamic);// 关注
		tvReply = (TextView) findViewById(R.id.tvreply_compus_dynamic);// 回复
		tv_my_prompt = (TextView) findViewById(R.id.tv_campus_crazy_dynamic_my_prompt);
		tv_focus_prompt = (TextView) findViewById(R.id.tv_campus_crazy_dynamic_focus_prompt);
		tv_school_prompt = (TextView) findViewById(R.id.tv_campus_crazy_dynamic_school_prompt);
		tv_school_prompt.setVisibility(View.GONE);
		tv_focus_prompt.setVisibility(View.GONE);
		tv_school_prompt.setVisibility(View.GONE);
		tvSchool.setOnClickListener(this);
		tvFocus.setOnClickListener(this);
		tvReply.setOnClickListener(this);

		// A missing type defaults to 1, the school tab. Any value other than 1, 2 or 3 selects no
		// tab and commits an empty transaction, which leaves the container as the layout inflated
		// it.
		int type = getIntent().getIntExtra("type", 1);
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		if (1 == type) {
			tvSchool.setSelected(true);
			tvFocus.setSelected(false);
			tvReply.setSelected(false);
			CampusDynamicSchoolFragment campusDynamicSchoolFragment = new CampusDynamicSchoolFragment();
			transaction.replace(R.id.ll_compus_dynamic, campusDynamicSchoolFragment);
		} else if (2 == type) {
			tvSchool.setSelected(false);
			tvFocus.setSelected(true);
			tvReply.setSelected(false);
			CampusDynamicFocusFragment campusDynamicFocusFragment = new CampusDynamicFocusFragment();
			transaction.replace(R.id.ll_compus_dynamic, campusDynamicFocusFragment);
		} else if (3 == type) {
			tvSchool.setSelected(false);
			tvFocus.setSelected(false);
			tvReply.setSelected(true);
			CampusDynamicReplyFragment campusDynamicReplyFragment = new CampusDynamicReplyFragment();
			transaction.replace(R.id.ll_compus_dynamic, campusDynamicReplyFragment);
		}
		// commitAllowingStateLoss lets the change go through even after state has been saved, at
		// the cost that it may be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_headbar_back:
			finish();
			break;
		case R.id.tv_common_headbar_screen:
			// The launch screen opens on top, and this activity stays below it.
			Intent intent = new Intent(this, CampusCrazyDynamicLaunchUI.class);
			startActivity(intent);
			break;
		case R.id.tvschool_compus_dynamic:
			tvSchool.setSelected(true);
			tvFocus.setSelected(false);
			tvReply.setSelected(false);
			// Each tab hides only its own prompt, and the other prompts keep whatever visibility
			// they had.
			tv_school_prompt.setVisibility(View.GONE);
			transaction = manager.beginTransaction();
			// A fresh fragment is created on every tap, even a tap on the tab already shown, so
			// that tab's fragment state starts over.
			CampusDynamicSchoolFragment campusDynamicSchoolFragment = new CampusDynamicSchoolFragment();
			transaction.replace(R.id.ll_compus_dynamic,campusDynamicSchoolFragment);
			transaction.commitAllowingStateLoss();
			break;
		case R.id.tvfocus_compus_dynamic:
			tvSchool.setSelected(false);
			tvFocus.setSelected(true);
			tvReply.setSelected(false);
			tv_focus_prompt.setVisibility(View.GONE);
			transaction = manager.beginTransaction();
			CampusDynamicFocusFragment campusDynamicFocusFragment = new CampusDynamicFocusFragment();
			transaction.replace(R.id.ll_compus_dynamic,campusDynamicFocusFragment);
			transaction.commitAllowingStateLoss();
			break;
		case R.id.tvreply_compus_dynamic:
			tvSchool.setSelected(false);
			tvFocus.setSelected(false);
			tvReply.setSelected(true);
			tv_my_prompt.setVisibility(View.GONE);
			transaction = manager.beginTransaction();
			CampusDynamicReplyFragment campusDynamicReplyFragment = new CampusDynamicReplyFragment();
			transaction.replace(R.id.ll_compus_dynamic,campusDynamicReplyFragment);
			transaction.commitAllowingStateLoss();
			break;
		}
	}
}
