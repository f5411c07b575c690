package com.tormetro.takeoffsingle.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播广告适配器: the pages repeat the given views without end, so the auto-scroll can keep
 * raising the position; a tap on a page sends message 10 with that position (Integer) in obj.
 */
public class AdViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Handler handler;

	public AdViewPagerAdapter(List<View> views, Handler handler) {
		this.views = views;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE makes the pager run on without end; with no views the count is 0, so
		// instantiateItem, which divides by the size, is never reached.
		return views == null || views.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The position wraps round the list: with 3 views, position 7 shows view 1.
		View view = views.get(position % views.size());
		// The same view serves every position with the same remainder, so it leaves its old
		// place first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 10;
				// This is the pager position, not the list index: a tap on position 7 sends 7, not
				// 1.
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing to do: the view is moved when its next position is instantiated.
	}

}
