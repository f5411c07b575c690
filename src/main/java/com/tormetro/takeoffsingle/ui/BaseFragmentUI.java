/*
 * Base fragment that builds its view through three hooks called in a fixed order: layout first,
 * then views and listeners, then data. Clicks go on to onMyClick only while the device has a
 * network connection.
 */
package com.tormetro.takeoffsingle.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tormetro.takeoffsingle.util.Utils;

/**
 * Fragment版的BaseUI：加载布局、初始化控件、准备数据，点击先检查网络
 */
public abstract class BaseFragmentUI extends Fragment implements View.OnClickListener {

	protected View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局
		loadViewLayout(inflater, container);
		// loadViewLayout must have set view by now, since the controls are looked up in it and
		// onCreateView returns it.
		findView_AddListener();
		// 准备所有数据
		prepareData();
		return view;
	}

	// 重写Onclick
	@Override
	public void onClick(View v) {
		if (!Utils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "请检查当前网络", 0).show();
		} else {
			onMyClick(v);
		}
	}

	// 加载布局,给view赋值
	protected abstract void loadViewLayout(LayoutInflater inflater, ViewGroup container);

	// 初始化控件,加监听器
	protected abstract void findView_AddListener();

	// 准备每个页面需要的所有数据
	protected abstract void prepareData();

	// 重写Onclick监听器的方法
	protected abstract void onMyClick(View v);
}
