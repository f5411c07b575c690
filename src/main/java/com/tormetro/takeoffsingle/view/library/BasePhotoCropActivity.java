/*
 * Template activity. Subclasses supply the layout and behavior through five abstract hooks. The
 * base wires the head bar's back arrow and the back key to back(), and sends every click to
 * onMyClick. Each instance is kept in Constants.listActivity from the end of onCreate until
 * onDestroy.
 */
package com.tormetro.takeoffsingle.view.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.Constants;

/**
 * Template of the photo screens (as BaseUI): loadViewLayout, findView_AddListener, then the head
 * bar's back arrow, then prepareData; clicks go to onMyClick, the back arrow and key to back().
 */
public abstract class BasePhotoCropActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadViewLayout must set the content view, or the findViewById calls after it find
		// nothing.
		loadViewLayout();
		findView_AddListener();
		ImageView back = (ImageView) findViewById(R.id.iv_common_headbar_back);
		// Layouts without the head bar simply skip the arrow.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
		prepareData();
		// Registered only after prepareData returns; removed in onDestroy.
		Constants.listActivity.add(this);
	}

	@Override
	protected void onDestroy() {
		Constants.listActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Subclasses pass this activity as the listener for their views.
		onMyClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The key is consumed, so the default finish does not run; back() decides whether the
			// screen closes.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
		// Needs a layout that includes the head bar's title view.
		tvTitle.setText(title);
	}

	protected abstract void loadViewLayout();

	protected abstract void findView_AddListener();

	protected abstract void prepareData();

	protected abstract void onMyClick(View view);

	protected abstract void back();
}
