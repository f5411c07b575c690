/*
 * Shows one image, loaded from the "imgUrl" extra through the shared BitmapHelp loader, with a
 * progress bar until the load ends either way. The callback puts the bitmap into the view itself.
 * A tap on the image, or back, closes the screen.
 */
package com.tormetro.takeoffsingle.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.BitmapHelp;

/**
 * 查看大图：显示 imgUrl 指向的图片，点击图片关闭
 */
public class LookPicUI extends BaseUI {
	private ImageView ivPic;
	private ProgressBar pbLoad;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.look_pic);
	}

	@Override
	protected void findView_AddListener() {
		ivPic = (ImageView) findViewById(R.id.iv_look_pic);
		ivPic.setOnClickListener(this);
		pbLoad = (ProgressBar) findViewById(R.id.pb_look_pic);
	}

	@Override
	protected void prepareData() {
		String imgUrl = getIntent().getStringExtra("imgUrl");
		BitmapHelp.getBitmapUtils(this).display(ivPic, imgUrl, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Hidden on success and on failure alike, so the spinner never stays after the
				// load ends.
				pbLoad.setVisibility(View.GONE);
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				pbLoad.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onMyClick(View view) {
		// Only the image has this listener, so the id check passes for every click set up here.
		if (view.getId() == R.id.iv_look_pic) {
			finish();
		}
	}

	@Override
	protected void back() {
		finish();
	}
}
