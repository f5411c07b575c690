/*
 * Shows five bubble templates in a grid and keeps the chosen template number in config under
 * tpl_id. The adapter receives mHandler, and each message's arg1 is taken as a zero-based
 * position. That position is saved as tpl_id, and the list is rebuilt so the chosen entry is
 * checked.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.LoginStateAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.util.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个性化界面，选择气泡模板
 * 
 * 
 */
public class LoginStateUI extends BaseUI {

	private List<Map<String, String>> listMap;
	private GridView mGridView;
	private LoginStateAdapter adapter;
	private int tpl_id;// 模板号
	private String[] arrName = { "默认气泡", "草长莺飞", "粉红女皇", "葡萄美酒", "橘子洲头" };
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Positions start at 0 and template numbers at 1, so arg1 2 becomes tpl_id 3, the
			// third name.
			tpl_id = msg.arg1 + 1;
			MyConfig.setConfig(LoginStateUI.this, "config", "tpl_id", tpl_id);
			getDate();
			// getDate builds a new list object, so the adapter must receive it again to show the
			// new check.
			adapter.setData(listMap);
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login_state);
	}

	@Override
	protected void findView_AddListener() {
		mGridView = (GridView) findViewById(R.id.gv_loginstate);
	}

	@Override
	protected void prepareData() {
		setTitle("个性化");
		// Defaults to 1, the first template, when nothing has been saved yet.
		tpl_id = MyConfig.getConfig(this, "config", "tpl_id", 1);
		getDate();
		adapter = new LoginStateAdapter(this, listMap, mHandler);
		mGridView.setAdapter(adapter);

	}

	@Override
	protected void onMyClick(View v) {

	}

	@Override
	protected void back() {
		finish();

	}
	/**
	 * 获得数据
	 */
	private void getDate() {
		listMap = new ArrayList<Map<String, String>>();
		for (int i = 0; i < arrName.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("tpl_id", String.valueOf(i + 1));
			map.put("name", arrName[i]);
			// Exactly one entry gets check "1" when tpl_id is between 1 and 5; for example, tpl_id
			// 1 checks index 0.
			if(i==tpl_id-1){
				map.put("check", "1");
			}else{
				map.put("check", "0");
			}
			listMap.add(map);

		}
	}

}
