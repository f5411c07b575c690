/*
 * Full-screen gallery started with a list of image addresses in the "img" extra and a starting
 * index in "position". One ImageView and one indicator dot are built per image. The pager shows
 * the views, each page change moves the highlighted dot, and oldPosition remembers which dot to
 * reset. Tapping any image closes the screen.
 */
package com.tormetro.takeoffsingle.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看多张图片：从 position 那张开始翻看 img 里的图片，点击图片关闭
 */
public class LookMorePicUI extends BaseUI implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private LinearLayout llDot;
	private ArrayList<String> listImg;
	private List<View> listViews;
	private List<View> listDots;
	private int oldPosition;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.look_more_pic);
	}

	@Override
	protected void findView_AddListener() {
		viewPager = (ViewPager) findViewById(R.id.vp_look_more_pic);
		llDot = (LinearLayout) findViewById(R.id.lldot_look_more_pic);
	}

	@Override
	protected void prepareData() {
		listImg = getIntent().getStringArrayListExtra("img");
		// The index must lie within the list, since the dot at that index is highlighted directly.
		int position = getIntent().getIntExtra("position", 0);
		listViews = new ArrayList<View>();
		listDots = new ArrayList<View>();
		for (int i = 0; i < listImg.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every image shares the activity as its listener, so onMyClick does not check which
			// image was tapped.
			iv.setOnClickListener(this);
			Utils.setBitmap(this, listImg.get(i), iv);
			listViews.add(iv);

			// 小圆点
			View point = new View(this);
			// The size and margin are raw pixels, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(10, 0, 0, 0);
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.dot_down);
			llDot.addView(point);
			listDots.add(point);
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return listViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = listViews.get(position);
				// All views stay in listViews, so a page removed by destroyItem is later added
				// again as the same ImageView, without reloading.
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(listViews.get(position));
			}
		});
		viewPager.setOnPageChangeListener(this);
		oldPosition = position;
		// The dot is highlighted before setCurrentItem, so if the pager reports the jump to
		// onPageSelected, that call resets this same dot and lights it again.
		listDots.get(position).setBackgroundResource(R.drawable.dot_up);
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onPageSelected(int position) {
		listDots.get(oldPosition).setBackgroundResource(R.drawable.dot_down);
		listDots.get(position).setBackgroundResource(R.drawable.dot_up);
		oldPosition = position;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	protected void onMyClick(View view) {
		finish();
	}

	@Override
	protected void back() {
		finish();
	}
}
