/*
 * Tracks the surface's sideways shift in mOffset, clamped between 0 and the bottom view's signed
 * width, and lays the children out again after every change. Touch handling takes over only
 * horizontal drags past the touch slop, so vertical scrolling stays with the list. On release the
 * row opens or snaps shut, and a plain tap either closes an open row or clicks the row in its
 * AdapterView.
 */
package com.tormetro.takeoffsingle.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.tormetro.takeoffsingle.R;

/**
 * 侧滑行: the last child (the surface) slides sideways to show the first child (the bottom
 * view, e.g. the row's buttons). drag_edge says which edge the bottom view sits at (left, right);
 * show_mode whether it lies still under the surface (lay_down) or is pulled in beside it (pull_out).
 */
public class SwipeLayout extends FrameLayout {

	private static final int EDGE_LEFT = 0;
	private static final int MODE_LAY_DOWN = 0;

	/**
	 * Both defaults are 1, which is neither the left-edge value nor the lay_down value, so without
	 * attributes the bottom view is at the right edge and pulled out.
	 */
	private int mDragEdge = 1;
	private int mShowMode = 1;
	private boolean mSwipeEnabled = true;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	/** how far the surface is moved: 0 closed, the bottom view's width (signed) open */
	private int mOffset = 0;
	/**
	 * Offset at touch down; each drag distance is added to it, so a drag that starts on an open
	 * row moves from where the row was.
	 */
	private int mStartOffset;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
			mDragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, mDragEdge);
			mShowMode = a.getInt(R.styleable.SwipeLayout_show_mode, mShowMode);
			a.recycle();
		}
	}

	public void close() {
		setOffset(0);
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
		if (!enabled) {
			close();
		}
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int getOpenOffset() {
		View bottom = getBottomView();
		int w = bottom == null ? 0 : bottom.getMeasuredWidth();
		return mDragEdge == EDGE_LEFT ? w : -w;
	}

	private void setOffset(int offset) {
		int open = getOpenOffset();
		// Keeps the offset between 0 and open, whatever the sign. For example, a right-edge bottom
		// view 200 wide gives open -200, so -250 becomes -200 and 30 becomes 0. With no bottom
		// view open is 0, and the offset stays 0.
		mOffset = open > 0 ? Math.max(0, Math.min(offset, open)) : Math.min(0, Math.max(offset, open));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		if (surface == null || bottomView == null) {
			return;
		}
		int width = right - left;
		int bw = bottomView.getMeasuredWidth();
		// FrameLayout has already placed the children; only their left and right edges are moved
		// here, and their top and bottom are kept.
		surface.layout(mOffset, surface.getTop(), mOffset + surface.getMeasuredWidth(), surface.getBottom());
		int bl;
		if (mShowMode == MODE_LAY_DOWN) {
			bl = mDragEdge == EDGE_LEFT ? 0 : width - bw;
		} else {
			// pull_out keeps the bottom view flush against the surface. At the right edge, an
			// mOffset of -200 puts it at width - 200; at the left edge, an mOffset of 200 with a
			// width of 200 puts it at 0.
			bl = mDragEdge == EDGE_LEFT ? mOffset - bw : width + mOffset;
		}
		bottomView.layout(bl, bottomView.getTop(), bl + bw, bottomView.getBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartOffset = mOffset;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Only a move longer than the slop, and more sideways than up or down, starts a drag;
			// the parent is then told not to intercept, so the list cannot take the gesture.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mStartOffset = mOffset;
			mDragging = false;
			// Returning true on down keeps the following move and up events coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				setOffset(mStartOffset + (int) (ev.getX() - mDownX));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging && Math.abs(ev.getX() - mDownX) <= mTouchSlop) {
				// a tap: closes an open row, else clicks the row in its list
				if (mOffset != 0) {
					close();
				} else {
					performItemClick();
				}
				return true;
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// open when dragged past half of the bottom view, else snap back
			setOffset(Math.abs(mOffset) * 2 > Math.abs(getOpenOffset()) ? getOpenOffset() : 0);
			return true;
		default:
			return true;
		}
	}

	private void performItemClick() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs until the parent is an AdapterView, which leaves row as the list's direct child,
		// reported as the clicked view; with no AdapterView above, the tap does nothing.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
