/*
 * Lets the guide screen page through a list of ImageViews by handing the list unchanged to
 * ViewPagerAdapter.
 */
package com.Alsavo.seaman.guidance;

import android.widget.ImageView;

import com.Alsavo.seaman.view.ViewPagerAdapter;

import java.util.List;

/**
 * 引导页适配器
 */
class ViewPageAdapter extends ViewPagerAdapter {

	ViewPageAdapter(List<ImageView> list) {
		super(list);
	}
}
