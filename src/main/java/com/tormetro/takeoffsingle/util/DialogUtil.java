/*
 * Builds the app's custom dialogs, a nearby filter, sex, love and department pickers, a
 * full-window guide image and a tip alert, and forwards tapped option views to one
 * DialogClickCallBack. Callers set the width with setDialogWidth and the callback with setCallBack
 * before showing. Each show method replaces mDialog, or alertDialog for the tip, so dismissDialog
 * and dismissTipDialog close only the most recent one. showGuideDialog is static and reports its
 * tap through a Handler instead.
 */
package com.tormetro.takeoffsingle.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;

public class DialogUtil {

	/**
	 * Holds only the latest custom dialog, since every show method except the guide and tip ones
	 * overwrites it; dismissDialog before any show throws NullPointerException.
	 */
	private Dialog mDialog;

	private DialogClickCallBack dialogClick;

	private int width;

	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;

	public void setDialogWidth(int width) {
		// Keeps 80% of the given width in integer steps: 1080 gives 1080 - 108 * 2 = 864; until
		// this is called width stays 0 and that is what the show methods apply.
		this.width = width - (width / 10) * 2;
	}

	public void setCallBack(DialogClickCallBack dialogClick) {
		this.dialogClick = dialogClick;
	}

	/**
	 * type 0 selects the school row, 1 the boy row, 2 the girl row; any other value leaves all
	 * three unselected.
	 */
	public void showNearScreenDialog(Context context, int type) {
		mDialog = new Dialog(context, R.style.custom_dialog_style);
		mDialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(context, R.layout.near_screen_dialog, null);

		LinearLayout llSchool = (LinearLayout) view.findViewById(R.id.ll_near_screen_dialog_school);
		LinearLayout llBoy = (LinearLayout) view.findViewById(R.id.ll_near_screen_dialog_boy);
		LinearLayout llGirl = (LinearLayout) view.findViewById(R.id.ll_near_screen_dialog_girl);

		// All option views share one listener, so the callback has to tell them apart by the view
		// it receives, such as its id.
		llSchool.setOnClickListener(OnClickListener);
		llBoy.setOnClickListener(OnClickListener);
		llGirl.setOnClickListener(OnClickListener);

		if (type == 0) {

			llSchool.setSelected(true);
			llBoy.setSelected(false);
			llGirl.setSelected(false);
		} else if (1 == type) {

			llSchool.setSelected(false);
			llBoy.setSelected(true);
			llGirl.setSelected(false);
		} else if (2 == type) {

			llSchool.setSelected(false);
			llBoy.setSelected(false);
			llGirl.setSelected(true);
		}

		mDialog.setContentView(view);

		mDialog.show();
		setDialogAttributes(mDialog.getWindow(), width);
	}

	public void showSexDialog(Context context) {
		mDialog = new Dialog(context, R.style.custom_dialog_style);
		View view = View.inflate(context, R.layout.sex_dialog, null);

		TextView tvBoy = (TextView) view.findViewById(R.id.tv_sex_dialog_boy);
		TextView tvGirl = (TextView) view.findViewById(R.id.tv_sex_dialog_girl);

		tvBoy.setOnClickListener(OnClickListener);
		tvGirl.setOnClickListener(OnClickListener);
		mDialog.setContentView(view);

		mDialog.show();
		setDialogAttributes(mDialog.getWindow(), width);
	}

	public void showLoveDialog(Context context) {
		mDialog = new Dialog(context, R.style.custom_dialog_style);
		View view = View.inflate(context, R.layout.love_dialog, null);

		TextView tvBoy = (TextView) view.findViewById(R.id.tv_love_dialog_boy);
		TextView tvGirl = (TextView) view.findViewById(R.id.tv_love_dialog_girl);

		tvBoy.setOnClickListener(OnClickListener);
		tvGirl.setOnClickListener(OnClickListener);
		mDialog.setContentView(view);

		mDialog.show();
		setDialogAttributes(mDialog.getWindow(), width);
	}

	public void showDepartmentDialog(Context context) {
		mDialog = new Dialog(context, R.style.custom_dialog_style);
		View view = View.inflate(context, R.layout.department_dialog, null);

		TextView tv_1 = (TextView) view.findViewById(R.id.tv_department_dialog_1);
		TextView tv_2 = (TextView) view.findViewById(R.id.tv_department_dialog_2);
		TextView tv_3 = (TextView) view.findViewById(R.id.tv_department_dialog_3);
		TextView tv_4 = (TextView) view.findViewById(R.id.tv_department_dialog_4);
		TextView tv_5 = (TextView) view.findViewById(R.id.tv_department_dialog_5);

		tv_1.setOnClickListener(OnClickListener);
		tv_2.setOnClickListener(OnClickListener);
		tv_3.setOnClickListener(OnClickListener);
		tv_4.setOnClickListener(OnClickListener);
		tv_5.setOnClickListener(OnClickListener);

		mDialog.setContentView(view);

		mDialog.show();
		setDialogAttributes(mDialog.getWindow(), width);
	}

	/**
	 * Static and independent of the instance fields; mHandler must be non-null, because tapping
	 * the image dismisses the dialog and then sends Constants.NO_RETURN to it.
	 */
	public static void showGuideDialog(final Activity context, int resourceID, final Handler mHandler) {

		final Dialog guideDialog = new Dialog(context, R.style.custom_dialog_style);
		ImageView imageView = new ImageView(context);

		imageView.setImageResource(resourceID);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				guideDialog.dismiss();

				Message msg = new Message();
				msg.what = Constants.NO_RETURN;
				mHandler.sendMessage(msg);
			}
		});
		guideDialog.setContentView(imageView);

		guideDialog.show();

		Window window = guideDialog.getWindow();
		// Copies the host activity window's layout width and height so the guide takes the same
		// layout size as that window.
		Window w = context.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = w.getAttributes().width;
		params.height = w.getAttributes().height;
		window.setAttributes(params);

	}

	/**
	 * Shows through AlertDialog.Builder and keeps the result in alertDialog, separate from
	 * mDialog; cancel and ok both reach the same callback.
	 */
	public void showTipDialog(Context context, String content) {
		builder = new AlertDialog.Builder(context);
		View tipView = View.inflate(context, R.layout.common_tip_dialog, null);

		TextView tv_content = (TextView) tipView.findViewById(R.id.tv_common_tip_dialog_content);
		tv_content.setText(content);

		TextView tv_cancle = (TextView) tipView.findViewById(R.id.tv_common_tip_dialog_cancle);
		tv_cancle.setOnClickListener(OnClickListener);
		TextView tv_ok = (TextView) tipView.findViewById(R.id.tv_common_tip_dialog_ok);
		tv_ok.setOnClickListener(OnClickListener);

		builder.setView(tipView);
		alertDialog = builder.show();
		alertDialog.setCanceledOnTouchOutside(true);

	}

	public void setDialogAttributes(Window window, int width) {
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = width;
		window.setAttributes(attributes);
	}

	/**
	 * Reads dialogClick at click time, so a callback set after a dialog is shown still receives
	 * its clicks, and with none set clicks are ignored.
	 */
	View.OnClickListener OnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (dialogClick != null) {
				dialogClick.callBack(v);
			}
		}
	};

	/**
	 * Closes the last tip dialog; before showTipDialog has run, alertDialog is null and this
	 * throws.
	 */
	public void dismissTipDialog() {
		alertDialog.dismiss();
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}

	/**
	 * 回调接口
	 */
	public interface DialogClickCallBack {
		public void callBack(View v);
	}
}
