/*
 * Pager adapter whose pages are int arrays of drawable ids; each page adds one ImageView per id
 * straight into the container, tagged with that page's array. The array object itself is the page
 * key, and isViewFromObject and destroyItem match views by tag identity against it. setData must
 * run before the pager is shown, since it also supplies the Context that views are created with.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class MePersonalPagerAdaper extends PagerAdapter {

	private Context context;
	private List<int[]> strArr;

	public void setData(Context context, List<int[]> strArr) {
		this.context = context;
		this.strArr = strArr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return strArr == null || strArr.size() == 0 ? 0 : strArr.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the int array, and each added view carries that array as its tag.
		return arg0.getTag() == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int[] is = strArr.get(position);
		// An empty array adds no views, but the array is still returned as the page key.
		for (int i = 0; i < is.length; i++) {
			ImageView view = new ImageView(context);
			view.setImageResource(is[i]);
			view.setTag(is);
			container.addView(view);
		}
		return strArr.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Walks from the end so that removing a child does not shift the indices still to be
		// visited.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			View view = container.getChildAt(i);
			// Remove the views that were added for this page.
			if (view.getTag() == object) {
				container.removeView(view);
			}
		}
	}

}
