/*
 * Lays out two children side by side: the content fills the view, and the right-hand view sits
 * just past its right edge, narrower by mBehindOffset. Opening scrolls the whole group left by the
 * right view's width, and closing scrolls back to 0. Both onMeasure and onLayout need at least two
 * children.
 */
package com.tormetro.takeoffsingle.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tormetro.takeoffsingle.R;

/**
 * 侧滑菜单: the first child is the content, the second the right-hand view. showRightView slides
 * the content left to show the right view, which leaves behindOffset of the content in sight.
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * Width of content still in sight when the right view is open; taken from the behindOffset
	 * attribute, or else from the slidingmenu_offset dimension.
	 */
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mBehindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset,
				getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
		a.recycle();
	}

	public boolean isOpenRightView() {
		// Any positive horizontal scroll counts as open.
		return getScrollX() > 0;
	}

	public void showRightView() {
		View right = getChildAt(1);
		scrollTo(right.getWidth(), 0);
	}

	public void closeRightView() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Example: a width of 1080 and an offset of 200 give a right view 880 wide, laid out from
		// 1080 to 1960; scrolling to 880 then shows content from 880 to 1080 beside it.
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width - mBehindOffset, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		getChildAt(0).layout(0, 0, width, b - t);
		getChildAt(1).layout(width, 0, width + getChildAt(1).getMeasuredWidth(), b - t);
	}
}
