package cn.zero.android.common.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Stand-in for cn.zero.android.common's SliderBanner: pages from a BannerAdapter, indicator dots, auto-advance. */
public class SliderBanner extends FrameLayout {

	private static final int INTERVAL = 3000;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter a = pager.getAdapter();
			if (a != null && a.getCount() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % a.getCount(), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public SliderBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		dots.setPadding(0, dp(6), 0, dp(6));
		addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
			}
		});
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setAdapter(final BannerAdapter adapter) {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = adapter.getView(LayoutInflater.from(getContext()), position);
				if (v.getParent() instanceof ViewGroup) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mark(pager.getCurrentItem());
	}

	public void setDotNum(int num) {
		dots.removeAllViews();
		for (int i = 0; i < num; i++) {
			View dot = new View(getContext());
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			dot.setBackgroundDrawable(d);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.setMargins(dp(3), 0, dp(3), 0);
			dots.addView(dot, lp);
		}
		mark(pager.getCurrentItem());
	}

	private void mark(int current) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			View dot = dots.getChildAt(i);
			((GradientDrawable) dot.getBackground()).setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
			dot.setSelected(i == current);
		}
	}

	/** Starts advancing one page every few seconds, wrapping to the first. */
	public void beginPlay() {
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
