/*
 * Pager adapter over a fixed list of prebuilt views. A page is added to the container when it is
 * instantiated and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.Alsavo.seaman.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器: one page per view of the list.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<? extends View> views;

	public ViewPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity compare works because instantiateItem returns the view itself as its key.
		return view == object;
	}
}
