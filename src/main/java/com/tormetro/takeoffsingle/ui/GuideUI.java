/*
 * Guide pager that shows three drawable pages, with one indicator dot per page. The page views are
 * inflated once in findView_AddListener and reused by an inline PagerAdapter that only adds them
 * to and removes them from the container. onPageSelected keeps the dots in step, with the disabled
 * dot marking the current page. The last page's button stores the guide flag in config and opens
 * LoginUI.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.MyConfig;

import java.util.ArrayList;
import java.util.List;

//引导页
public class GuideUI extends BaseUI implements ViewPager.OnPageChangeListener,
		View.OnTouchListener {
	private ViewPager viewPager;
	/**
	 * Inflated page views, indexed the same as guidePics and kept for the activity's lifetime.
	 */
	private List<View> views;
	private LinearLayout llPoint;
	private int currentIndex;
	private int[] guidePics;// 引导背景
	private boolean isLoading;
	private int lastX = 0;
	@Override
	public void loadViewLayout() {
		setContentView(R.layout.guide);

	}

	@Override
	public void findView_AddListener() {
		isLoading = false;
		guidePics = new int[] { R.drawable.guide_1,
				R.drawable.guide_2,R.drawable.guide_3 };
		LayoutInflater mInflater = LayoutInflater.from(this);
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		llPoint = (LinearLayout) findViewById(R.id.ll_guide_point);
		views = new ArrayList<View>();

		// 初始化引导图片列表
		for (int i = 0; i < guidePics.length; i++) {
			View view = mInflater.inflate(R.layout.guide_viewpager_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_guide_viewpager_item);
			imageView.setImageResource(guidePics[i]);
			views.add(view);
			// Only the last page shows the button; its click passes through BaseUI.onClick, so it
			// is ignored while offline.
			if (i == guidePics.length - 1) {
				View v = view.findViewById(R.id.btn_guide_viewpager_item);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(this);
			}
			// 添加点
			View point = new View(this);
			// Each dot is 10 by 10 px with a 10 px left margin, appended in page order.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
					10);
			params.setMargins(10, 0, 0, 0);
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.guide_point_bg);
			llPoint.addView(point);

		}
		currentIndex = 0;
		// The disabled state marks the current page's dot; page 0 starts selected.
		llPoint.getChildAt(currentIndex).setEnabled(false);// 当前页面的提示点设置为选中状态
		viewPager.setOnPageChangeListener(this);
		// 初始化Adapter
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			// viewPager中的组件数量
			public int getCount() {
				return views.size();
			}

			@Override
			// 销毁
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Only detaches the cached view, so instantiateItem can re-add the same instance
				// later.
				container.removeView(views.get(position));
			}

			@Override
			// 滑动后实例化的页面
			public Object instantiateItem(ViewGroup container, int position) {
				View v = views.get(position);
				container.addView(v);
				return v;
			}

			// 判断是否由对象生成界面
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the key.
				return view == object;
			}
		});

	}

	/**
	 * 设置当前页面的位置
	 */
	private void setCurView(int position) {
		// Positions outside the page range are ignored; for example, 3 with three pages returns
		// early.
		if (position < 0 || position >= guidePics.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	@Override
	public void prepareData() {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 设置底部小提示点
		for (int i = 0; i < llPoint.getChildCount(); i++) {
			// Example: selecting position 1 disables dot 1 and enables dots 0 and 2.
			llPoint.getChildAt(i).setEnabled(i == position ? false : true);
		}
		currentIndex = position;

	}

	@Override
	protected void back() {
	}

	@Override
	protected void onMyClick(View view) {
		if (view.getId() == R.id.btn_guide_viewpager_item) {
			// Stores guide=true in the "config" store, then finishes so the guide leaves the back
			// stack.
			MyConfig.setConfig(this,"config","guide",true);
			startActivity(new Intent(this, LoginUI.class));
			this.finish();
		} else {
			int position = (Integer) view.getTag();
			setCurView(position);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}

}
