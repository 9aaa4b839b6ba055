package cn.zero.android.common.view.banner;

import android.view.LayoutInflater;
import android.view.View;

/** Stand-in for cn.zero.android.common's BannerAdapter: the pages a SliderBanner shows. */
public abstract class BannerAdapter {

	public abstract View getView(LayoutInflater inflater, int position);

	public abstract int getCount();
}
