/*
 * Lists the phone's contacts through AutLevelInvertAdapter so the user can invite them to certify,
 * and filters that list as the search box text changes. listContactBean keeps the full contact
 * list, while onTextChanged builds listSearchContactBean and hands it to the adapter. The adapter
 * also receives mHandler, so a message with what INVERT shows the success toast.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.AutLevelInvertAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.ContactBean;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证邀请
 */
public class AutLevelInvertUI extends BaseUI implements TextWatcher {
	//成员变量
	public final static int INVERT = 0;
	//数据集合
	private List<ContactBean> listContactBean;
	/**
	 * Holds the rows currently shown; onTextChanged rebuilds it on every text change.
	 */
	private List<ContactBean> listSearchContactBean;
	//适配器
	private AutLevelInvertAdapter adapter;
	//应用程序
	private MeApplication applicaiton;
	private String search;
	
	//控件 
	private ListView mListView;
	private EditText etSearch;
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INVERT:
				applicaiton.showToast("邀请成功");
				break;
			}
		}
		
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.aut_level_invert);
	}

	@Override
	protected void findView_AddListener() {
		mListView = (ListView) findViewById(R.id.lv_aut_level_invert);
		etSearch = (EditText) findViewById(R.id.et_aut_level_invert_search);
		etSearch.addTextChangedListener(this);//输入框设置监听
	}

	@Override
	protected void prepareData() {
		setTitle("邀请好友认证");
		applicaiton = MeApplication.getMeApplication();
		//数据集合
		listContactBean = new ArrayList<ContactBean>();
		listSearchContactBean = new ArrayList<ContactBean>();
		// Utils.getPhoneContacts supplies the full, unfiltered list that every search filters
		// from.
		listContactBean = Utils.getPhoneContacts(AutLevelInvertUI.this);
		listSearchContactBean = listContactBean;
		listSearchContactBean = new ArrayList<ContactBean>();
		//适配器
		adapter = new AutLevelInvertAdapter(AutLevelInvertUI.this, listContactBean, mHandler);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onMyClick(View v) {
		
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		listSearchContactBean = new ArrayList<ContactBean>();
		// Matching is a case-sensitive substring test on the contact name, so each contact's name
		// must be non-null; typing 张 keeps every contact whose name contains 张 anywhere.
		if(!etSearch.getText().toString().equals("")) {
			search = etSearch.getText().toString();
			for (int i = 0; i < listContactBean.size(); i++) {
				ContactBean contactBean = listContactBean.get(i);
				if(contactBean.getName().indexOf(search) != -1) {
					listSearchContactBean.add(contactBean);
				}
			}
			//更新
			adapter.setData(listSearchContactBean);
			adapter.notifyDataSetChanged();
		} else {
			//恢复
			listSearchContactBean = listContactBean;
			adapter.setData(listSearchContactBean);
			adapter.notifyDataSetChanged();
		}
	}

}
