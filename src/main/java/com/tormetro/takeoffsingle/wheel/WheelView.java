/*
 * A custom-drawn picker whose position is currentItem plus a pixel offset. Drags feed scrollBy,
 * which turns each whole item height of offset into one step of currentItem and keeps the
 * remainder. On release, a Scroller animates the offset toward 0 or one item height, and
 * computeScroll feeds each frame's increment back into scrollBy. Item height is twice the text
 * size, taken from Utils.wheelTextSize when set and otherwise 18sp. Cyclic wheels wrap their
 * indices; the others stop at the ends.
 */
package com.tormetro.takeoffsingle.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.tormetro.takeoffsingle.util.Utils;

/**
 * 滚轮选择器: shows five of the adapter's strings with the chosen one in the middle band;
 * dragging up or down moves the choice and lets go on the nearest item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private StrericWheelAdapter adapter;
	/**
	 * The adapter index drawn in the middle band.
	 */
	private int currentItem;
	private boolean cyclic;
	/** pixels the items are moved from their rest place while dragging or settling */
	private int offset;
	private float lastY;
	private int lastScrollY;
	private Scroller scroller;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		// Clearing offset centers the new item exactly.
		offset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Any running settle is stopped before the scroller is replaced by one using the
		// interpolator.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public String getCurrentItemValue() {
		// Requires an adapter to be set.
		return adapter.getItem(currentItem);
	}

	private float getTextSize() {
		if (Utils.wheelTextSize > 0) {
			return Utils.wheelTextSize;
		}
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// Text of 36 px gives 72 px rows and a view 360 px tall.
		return (int) (getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(getTextSize());
		int width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, (int) paint.measureText(adapter.getItem(i)));
		}
		// The widest item plus one item height of margin.
		width += getItemHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerTop = (getHeight() - itemHeight) / 2;
		paint.setColor(0x22000000);
		canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, paint);

		paint.setTextSize(getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		// half is 3, so seven rows are drawn: one beyond each end of the five, so rows sliding in
		// during a drag already appear.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// The double modulo keeps the index non-negative: with 12 items, -1 becomes (-1 %
				// 12 + 12) % 12 = 11.
				index = (index % adapter.getItemsCount() + adapter.getItemsCount()) % adapter.getItemsCount();
			} else if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row top shifted by offset, then the text is centered in the row with (itemHeight +
			// textSize) / 2 - descent.
			float baseline = centerTop + i * itemHeight + offset + (itemHeight + getTextSize()) / 2 - paint.descent();
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline, paint);
		}
	}

	/** Moves the items by dy pixels, stepping the current item each whole item height. */
	private void scrollBy(int dy) {
		int itemHeight = getItemHeight();
		offset += dy;
		// Division truncates toward zero. With itemHeight 72 and offset 150, steps is 2:
		// currentItem drops by 2 and offset keeps 6. Dragging down moves to earlier items.
		int steps = offset / itemHeight;
		int item = currentItem - steps;
		if (!cyclic) {
			if (item < 0) {
				// Near the first item the steps stop at 0 and the offset is capped. Example:
				// currentItem 1, offset 200 gives steps 1, offset 72, then currentItem 0 and
				// offset 0.
				steps = currentItem;
				offset = Math.min(offset, steps * itemHeight);
			} else if (item >= adapter.getItemsCount()) {
				// The same clamp at the last item. Here steps is zero or negative and the offset
				// is capped from below.
				steps = currentItem - adapter.getItemsCount() + 1;
				offset = Math.max(offset, steps * itemHeight);
			}
		}
		currentItem -= steps;
		if (cyclic) {
			currentItem = (currentItem % adapter.getItemsCount() + adapter.getItemsCount()) % adapter.getItemsCount();
		}
		offset -= steps * itemHeight;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps parent views such as a ScrollView from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (event.getY() - lastY));
			lastY = event.getY();
			break;
		default:
			// settle on the nearest item
			int itemHeight = getItemHeight();
			int target = 0;
			// With itemHeight 72, an offset of 40 is over 36, so it settles toward 72. The
			// scroller runs 32 px over 300 ms, and scrollBy then steps one item and leaves offset
			// 0.
			if (offset > itemHeight / 2) {
				target = itemHeight;
			} else if (offset < -itemHeight / 2) {
				target = -itemHeight;
			}
			// Reset so computeScroll measures increments from the scroller's start at 0.
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, target - offset, 300);
			invalidate();
			break;
		}
		// Every event is consumed, so the view receives the whole gesture.
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Only the increment since the last frame is applied. The invalidate inside scrollBy
			// brings the next computeScroll until the scroller finishes.
			scrollBy(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
		}
	}
}
