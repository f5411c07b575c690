package com.tormetro.takeoffsingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that shows all its rows inside a ScrollView and takes no touches, so a tap on it falls
 * through to the row that holds it (the labels row of the edit screen).
 */
public class GridViewForScrollViewTouch extends GridView {

	public GridViewForScrollViewTouch(Context context) {
		super(context);
	}

	public GridViewForScrollViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same measuring as GridViewForScrollView: the height of all the rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Returning false leaves the touch to the parent, so this grid never scrolls, and its items
	 * never see a click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
