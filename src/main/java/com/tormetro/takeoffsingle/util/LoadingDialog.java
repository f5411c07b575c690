package com.tormetro.takeoffsingle.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;

/**
 * A spinner with a short text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
	private String message;

	public LoadingDialog(Context context) {
		super(context, R.style.Theme_LoadingDialog);
	}

	/**
	 * The message is applied in onCreate, so it must be passed here, before the dialog is first
	 * shown.
	 */
	public LoadingDialog(Context context, String message) {
		super(context, R.style.Theme_LoadingDialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		// Without a message the layout's own "加载中..." stays.
		if (message != null) {
			TextView tv = (TextView) findViewById(R.id.tv_loading_dialog);
			tv.setText(message);
		}
	}
}
