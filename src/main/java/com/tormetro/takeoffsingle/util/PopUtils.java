/*
 * Builds one of three popup windows picked by tag from an inflated layout, shows it straight from
 * the constructor, and sends every tap on its buttons or root layout to onClick, which first
 * dismisses the popup. Tag 101 hangs below the anchor view at content size, while tags 102 and 103
 * fill the screen and are placed at the bottom. For 101 and 102 the tapped view id goes to the
 * caller's Handler. For 103 the tap starts a share whose text, image and link depend on num, and
 * the text is first written into the static Constants.SHARE_CONTENT.
 */
package com.tormetro.takeoffsingle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;

public class PopUtils implements OnClickListener {
	/**
	 * Receives click messages for tags 101 and 102 only; the share panel never uses it.
	 */
	private Handler handler;
	private PopupWindow popupWindow;
	/**
	 * Kept for onClick, where tag 103 decodes share images and passes it to the Utils share calls.
	 */
	private Context context;
	/**
	 * Chooses layout, placement and click routing; it never changes after construction.
	 */
	private int tag;
	/**
	 * Share variant for tag 103: "1" and "2" give identical content, "3" gives the other, and any
	 * other value, including null, shares nothing.
	 */
	private String num;
	public PopUtils(View v,Context context, Handler handler, int tag, String num) {
		this.handler = handler;
		this.context=context;
		this.tag = tag;
		this.num=num;
		// sorting menu shown below the anchor view
		if (tag == 101) {
			// Inflating with a null root drops the layout's own root params, so the size comes
			// from the PopupWindow constructor below.
			View view = LayoutInflater.from(context).inflate(R.layout.sorting_dialog, null);
			LinearLayout ll_sorting_dialog=(LinearLayout) view.findViewById(R.id.ll_sorting_dialog);
			// The outer layout is clickable too, so a tap on it also dismisses the menu and
			// reports that layout's id to the handler.
			ll_sorting_dialog.setOnClickListener(this);
			TextView tv_friend = (TextView) view.findViewById(R.id.tv_sorting_dialog_friend);
			TextView tv_fans = (TextView) view.findViewById(R.id.tv_sorting_dialog_fans);
			TextView tv_focus = (TextView) view.findViewById(R.id.tv_sorting_dialog_focus);
			tv_friend.setOnClickListener(this);
			tv_focus.setOnClickListener(this);
			tv_fans.setOnClickListener(this);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(null);
			// Must come after popupWindow is assigned, because showAsDropDown uses that field.
			showAsDropDown(v);
			// This clears the constructor parameter, not the field, so this.context stays set for
			// onClick.
			context = null;
		}
		// full-screen choice dialog shown at the bottom
		if (tag == 102) {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
			RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.rl_dialog_layout);
			// The full-screen root takes taps outside the three options, which dismisses the popup
			// and reports the root's id.
			rl.setOnClickListener(this);
			TextView tv_one = (TextView) view.findViewById(R.id.tvsex_dialog_layout);
			tv_one.setOnClickListener(this);
			TextView tv_two = (TextView) view.findViewById(R.id.tvpictures_dialog_layout);
			tv_two.setOnClickListener(this);
			TextView tv_three = (TextView) view.findViewById(R.id.tvphoto_dialog_layout);
			tv_three.setOnClickListener(this);
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			// A non-null background is set here and again in showAsDropDown after showing.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			showAsDropDown(v);
			context = null;
		}
		// share panel shown at the bottom
		if (tag == 103) {
			View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
			RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.rl_share_dialog_layout);
			rl.setOnClickListener(this);
			ImageView iv_qq=(ImageView) view.findViewById(R.id.iv_share_dialog_qq);
			iv_qq.setOnClickListener(this);
			ImageView iv_qqspace=(ImageView) view.findViewById(R.id.iv_share_dialog_qqspace);
			iv_qqspace.setOnClickListener(this);
			ImageView iv_friend=(ImageView) view.findViewById(R.id.iv_share_dialog_friend);
			iv_friend.setOnClickListener(this);
			ImageView iv_friend_circle=(ImageView) view.findViewById(R.id.iv_share_dialog_friend_circle);
			iv_friend_circle.setOnClickListener(this);
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			showAsDropDown(v);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means every tap closes the popup, even one that matches no case below.
		popupWindow.dismiss();
		// the share panel handles its clicks here; other popups forward the clicked id to the handler
		if (tag == 103) {
			// The root layout's id matches no case, so tapping the backdrop only dismisses.
			switch (v.getId()) {
			case R.id.iv_share_dialog_qq:
				Bitmap bitmap;
				// The constant is overwritten before each call, so the last share chosen decides
				// what it holds for any other reader.
				if("1".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.shareFriend(context, 
							"脱单分享到QQ",
							Constants.SHARE_CONTENT,
							bitmap,"http://203.0.113.90/app.apk");
				}else if("2".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.shareFriend(context,
							"脱单分享到QQ", 
							Constants.SHARE_CONTENT, 
							bitmap,"http://203.0.113.90/app.apk");
				}else if("3".equals(num)){
					// Variant "3" uses the shared title constant and a different image and link
					// from "1" and "2".
					Constants.SHARE_CONTENT="我们一起脱单吧！我已经脱单了，你还不来？快来和我一起脱离校园孤单，给我认证吧！我在这儿等你加入组织哦！   点击迅速“脱单”http://www.shareapp.example/Indexp.aspx";
					bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_aut);
					Utils.shareFriend(context, 
							Constants.SHARE_AUT_TITLE,
							Constants.SHARE_CONTENT,
							bitmap,"http://www.shareapp.example/Indexp.aspx");
				}
				break;
			case R.id.iv_share_dialog_qqspace:
				Bitmap bitmap_qqspace;
				if("1".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap_qqspace=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.shareQzone(context, 
							"脱单分享到QQ空间", 
							Constants.SHARE_CONTENT, 
							bitmap_qqspace,"http://203.0.113.90/app.apk");
				}else if("2".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap_qqspace=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.shareQzone(context,
							"脱单分享到QQ空间", 
							Constants.SHARE_CONTENT, 
							bitmap_qqspace,"http://203.0.113.90/app.apk");
				}else if("3".equals(num)){
					Constants.SHARE_CONTENT="我们一起脱单吧！我已经脱单了，你还不来？快来和我一起脱离校园孤单，给我认证吧！我在这儿等你加入组织哦！";
					bitmap_qqspace=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_aut);
					Utils.shareQzone(context, 
							Constants.SHARE_AUT_TITLE,
							Constants.SHARE_CONTENT,
							bitmap_qqspace,"http://www.shareapp.example/Indexp.aspx");
				}
				break;
			case R.id.iv_share_dialog_friend:
				Bitmap bitmap_friend;
				if("1".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap_friend=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.weiXinShare(context, 
							"脱单分享到微信",
							Constants.SHARE_CONTENT,
							bitmap_friend,"http://203.0.113.90/app.apk");
				}else if("2".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap_friend=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.weiXinShare(context,
							"脱单分享到微信", 
							Constants.SHARE_CONTENT, 
							bitmap_friend,"http://203.0.113.90/app.apk");
				}else if("3".equals(num)){
					Constants.SHARE_CONTENT="我们一起脱单吧！我已经脱单了，你还不来？快来和我一起脱离校园孤单，给我认证吧！我在这儿等你加入组织哦！";
					bitmap_friend=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_aut);
					Utils.weiXinShare(context, 
							Constants.SHARE_AUT_TITLE,
							Constants.SHARE_CONTENT,
							bitmap_friend,"http://www.shareapp.example/Indexp.aspx");
				}
				break;
			case R.id.iv_share_dialog_friend_circle:
				Bitmap bitmap_circle;
				if("1".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap_circle=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.shareCircle(context, 
							"脱单分享到微信圈", 
							Constants.SHARE_CONTENT,
							bitmap_circle,"http://203.0.113.90/app.apk");
				}else if("2".equals(num)){
					Constants.SHARE_CONTENT="小伙伴们，我在脱单报名参加了校园大使的选拔，快与我一同加入脱单，在脱单遇见“新”同学，邂逅“心”同学。#脱单App#";
					bitmap_circle=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_campus);
					Utils.shareCircle(context, 
							"脱单分享到微信圈",
							Constants.SHARE_CONTENT,
							bitmap_circle,"http://203.0.113.90/app.apk");
				}else if("3".equals(num)){
					Constants.SHARE_CONTENT="我们一起脱单吧！我已经脱单了，你还不来？快来和我一起脱离校园孤单，给我认证吧！我在这儿等你加入组织哦";
					bitmap_circle=BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img_aut);
					Utils.shareCircle(context, 
							Constants.SHARE_AUT_TITLE,
							Constants.SHARE_CONTENT,
							bitmap_circle,"http://www.shareapp.example/Indexp.aspx");
				}
				break;
			}
		}else{
			// what carries the tag so one Handler can tell the two popups apart. Tapping the fans
			// item in tag 101, for example, sends what 101 and arg1 R.id.tv_sorting_dialog_fans.
			Message msg = new Message();
			msg.arg1 = v.getId();
			msg.what = tag;
			handler.sendMessage(msg);
		}
	}

	public void showAsDropDown(View parent) {
		// Tag 101 sits directly under the anchor with no offset; 102 and 103 use the anchor only
		// to reach its window and pin the popup to the bottom.
		if (tag == 101) {
			popupWindow.showAsDropDown(parent, 0, 0);
		} else if (tag == 102) {
			popupWindow.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
		}else if (tag == 103) {
			popupWindow.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
		}
		// Applied after showing for every tag, so the null background set for tag 101 is replaced
		// here.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Applies the touch, focus and background changes made after the window was already shown.
		popupWindow.update();
	}

	public void dismiss() {
		// Lets the owner close the popup without a click; it needs popupWindow to have been built
		// by one of the three tags.
		popupWindow.dismiss();
	}
}
