/*
 * Abstract activity base that fixes the setup order for every screen. onCreate installs the crash
 * handler, then calls init (which by default calls loadViewLayout), then findView_AddListener,
 * then wires the shared header back icon to back(), then prepareData, and finally registers the
 * activity in the static Constants.listActivity. Clicks sent to this listener reach the subclass's
 * onMyClick only when the network check passes, and the hardware back key is routed to back().
 * exit() finishes every registered activity, and onDestroy unregisters the activity again.
 * onResume and onPause report each screen to StatService.
 */
package com.tormetro.takeoffsingle.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.SingleCrashHandler;
import com.tormetro.takeoffsingle.util.Utils;
import com.tencent.stat.StatService;

public abstract class BaseUI extends Activity implements View.OnClickListener{
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Installed before any subclass hook runs, so it is in place for the whole setup
			// sequence.
			SingleCrashHandler catchHandler=SingleCrashHandler.getInstance();
			catchHandler.init(this);
			//加载布局
		init();	
		// Runs after init so the layout is set and findViewById can find the subclass's views.
		findView_AddListener();

		// 获取前一个页面
		ImageView back = (ImageView) findViewById(R.id.iv_common_headbar_back);
		// Guarded because a layout without the common header bar returns null here.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
			//准备所有数据
			prepareData();
			
			// Each created activity is added to the static list that exit() walks.
			Constants.listActivity.add(this);// 将打开的Activity添加到静态集合中
		}

		protected void init(){
			loadViewLayout();
		}
		
		/**
		 * Time of the last first back press; starting at 0 makes the first press always fall
		 * outside the 2000 ms window.
		 */
		private long exitTime=0;
		
		protected void exit(){
			// Example: a press at t=10000 shows the toast and records 10000; a press at 11500 is
			// 1500 ms later and finishes everything, while a press at 12500 only shows the toast
			// again.
			if((System.currentTimeMillis()-exitTime)>2000){
				Toast.makeText(BaseUI.this, "再按一次退出程序", 0).show();
				exitTime=System.currentTimeMillis();
			}else{
				for (int i = 0; i < Constants.listActivity.size(); i++) {
					Constants.listActivity.get(i).finish();
				}
			}
		}
		
		//重写Onclick
		@Override
		public void onClick(View v) {
			// Every click routed here, including the header right button, is dropped with a toast
			// when offline, so subclasses see only online clicks.
			Utils utils=new Utils();
			if(!utils.isNetworkConnected(this)){
				Toast.makeText(this, "请检查当前网络", 0).show();
			}else{
				onMyClick(v);
			}
		}
		//重写後退键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean reValue=false;
			// Only the back key's down action is consumed; back() replaces the default finish, so
			// a subclass with an empty back() ignores the back key.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN)
			{
				back();
				reValue = true;
			} 
			else 
			{
				reValue = super.onKeyDown(keyCode, event);
			}
			return reValue;
		}
		/**
		 * 设置标题名称
		 * @param title 标题名
		 */

		public void setTitle(String title) {
			// Requires the current layout to include the header title view.
			TextView tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
			tvTitle.setText(title);
		}
		/**
		 * 设置标题右侧按钮名称
		 * @param btnValue 标题右侧按钮名称
		 */
		public void setRightButton(String btnValue){
			TextView screen=(TextView) findViewById(R.id.tv_common_headbar_screen);
			screen.setText(btnValue);
			screen.setVisibility(View.VISIBLE);
			// The click comes back through onClick, so the network check applies and the subclass
			// must handle this id in onMyClick.
			screen.setOnClickListener(this);
		}
		
		/**
		 * 设置标题名称及隐藏返回键
		 * @param title 标题名
		 */
		public void setTitleHideBack(String title) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
			tvTitle.setText(title);
			ImageView back = (ImageView) findViewById(R.id.iv_common_headbar_back);
			back.setVisibility(View.GONE);
		}
		
			
			//加载布局
			protected abstract void loadViewLayout(); 
			
			//初始化控件,加监听器
			protected abstract void findView_AddListener();
			
			//准备每个页面需要的所有数据
			protected abstract void prepareData();
			
			//重写Onclick监听器的方法
			protected abstract void onMyClick(View view);
			
			//返回方法
			protected abstract void back();
			
			/**
			 * 页面统计
			 */
			protected void onRestart(){
				super.onRestart();
			}
			
			protected void onResume(){
				super.onResume();
				StatService.onResume(this);
			}
			
			
			protected void onPause(){
				super.onPause();
				StatService.onPause(this);
			}
			
			protected void onDestroy(){
				// Unregisters before the platform teardown so exit() no longer reaches this
				// activity.
				Constants.listActivity.remove(this);
				super.onDestroy();
			}
	}
