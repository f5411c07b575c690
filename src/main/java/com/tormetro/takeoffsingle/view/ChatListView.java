/*
 * A chat ListView whose fixed header hides its content until a pull starts at the top. A downward
 * drag of more than 50 raw pixels then shows the content and calls the listener's onRefresh once.
 * Later pulls are ignored until stopRefresh hides the content again. mDownY holds the gesture's
 * start and is reset when the gesture ends.
 */
package com.tormetro.takeoffsingle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormetro.takeoffsingle.R;

/**
 * 聊天记录列表: pulling down at the top shows the header's spinner and
 * asks the listener for older messages; stopRefresh hides it again.
 */
public class ChatListView extends ListView {

	private static final int PULL_DELTA = 50;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private float mDownY = -1;
	private boolean mRefreshing = false;

	public ChatListView(Context context) {
		super(context);
		init(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View header = inflate(context, R.layout.chat_listview_header, null);
		mHeaderContent = header.findViewById(R.id.chat_listview_header_content);
		mHeaderContent.setVisibility(View.GONE);
		// Passing false makes the header row unselectable.
		addHeaderView(header, null, false);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private void startRefresh() {
		// Keeps repeated move events from calling onRefresh more than once per refresh.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderContent.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY == -1) {
				mDownY = ev.getRawY();
			}
			View first = getChildAt(0);
			// At the top means position 0, the header, is first visible and its top is not above
			// the list's edge.
			boolean atTop = getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
			if (atTop && ev.getRawY() - mDownY > PULL_DELTA) {
				startRefresh();
			}
			break;
		default:
			// UP, CANCEL and any other action end the gesture, so the next pull is measured from a
			// new start.
			mDownY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();
	}
}
