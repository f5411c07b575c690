/*
 * A ListView with a pull-to-refresh header and a load-more footer. While row 0 shows, the header
 * content grows with the drag. On release, a height beyond 60dp calls onRefresh and holds the
 * header at 60dp until stopRefresh collapses it and stamps the time; a smaller height simply
 * collapses. The footer shows only after setPullLoadEnable(true). Tapping it, or pulling up past
 * 50 px at the last row and letting go, calls onLoadMore until stopLoadMore. mPullRefreshing and
 * mPullLoading block repeat calls while a request runs.
 */
package com.tormetro.takeoffsingle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表. The header (xlistview_header) is row 0 and shows while pulled
 * down at the top; the footer (xlistview_footer) loads more when tapped or pulled up at the bottom.
 */
public class XListView extends ListView {

	/**
	 * Divides the finger's travel: a 180 px drag grows the header by 100 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Raw pixels of upward pull, summed in mPullUp, needed before release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterReady = false;
	private float mPullUp = 0;
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// 60dp in pixels (120 at density 2). It is both the release threshold and the height held
		// while refreshing.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until load-more is enabled.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, below the rows
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added before super.setAdapter so the adapter is wrapped with the footer; older
			// Android versions reject footers added after an adapter is set.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling collapses a header that is pulled out.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any stale loading state and shows the normal hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// The time of the last finished refresh, as HH:mm.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm").format(new Date()));
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private void setHeaderHeight(int height) {
		// the row wraps its content, so the content's height is what shows (0 at rest)
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Upward drags can push the sum below zero; it is clamped so the header never gets a
		// negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.GONE);
			// "Ready" shows once the height passes mHeaderHeight, the same threshold the release
			// check uses.
			mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(boolean ready) {
		mFooterReady = ready;
		// While loading, the progress bar replaces the hint.
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(mPullLoading ? View.GONE : View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(false);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event of a gesture may be a MOVE if the DOWN went elsewhere.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		// Read before the switch, so the release branch sees the height the user pulled to.
		int headerHeight = mHeaderContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger while it is open or the finger moves down. Example:
			// height 0 with deltaY 36 gives 20. Returning true keeps the list from scrolling, and
			// setSelection(0) pins the header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			// Only upward moves with the last row visible count. Three moves of -20 sum to 60,
			// which is over 50, so the footer turns ready.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUp -= deltaY;
				setFooterState(mPullUp > PULL_LOAD_MORE_DELTA);
			}
			break;
		default:
			mLastY = -1;
			mPullUp = 0;
			// Example with mHeaderHeight 120: released at 150 it refreshes and snaps to 120;
			// released at 80 it collapses.
			if (headerHeight > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && headerHeight > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// mFooterReady stays true from the last move until startLoadMore resets it.
			if (mFooterReady) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
