package ysnow.ysnowsslidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for ysnow's SlidingMenu: a vertical two-page scroller. Its XML children (page one, then
 * the web details; or one LinearLayout holding both) each get its full height; a drag past the end
 * of page one (or the top of page two) moves to the other page and snaps.
 */
public class SlidingMenu extends ScrollView {

	private final LinearLayout column;
	private ImageView topImage;
	private float downY;
	private int startPage;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		super.addView(column, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addView(View child) {
		column.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		column.addView(child, index);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		column.addView(child, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		column.addView(child, index, params);
	}

	private ViewGroup pages() {
		View only = column.getChildCount() == 1 ? column.getChildAt(0) : null;
		return only instanceof LinearLayout ? (LinearLayout) only : column;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int h = getMeasuredHeight();
		boolean changed = false;
		ViewGroup pages = pages();
		for (int i = 0; i < pages.getChildCount(); i++) {
			ViewGroup.LayoutParams lp = pages.getChildAt(i).getLayoutParams();
			if (lp.height != h) {
				lp.height = h;
				changed = true;
			}
		}
		if (changed) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** The "back to top" image: shown while the details page is in view. */
	public void showImageView(ImageView imageView) {
		topImage = imageView;
		updateTopImage();
	}

	public void toggleMenu() {
		smoothScrollTo(0, page() == 0 ? getHeight() : 0);
	}

	private int page() {
		return getHeight() > 0 && getScrollY() >= getHeight() / 2 ? 1 : 0;
	}

	private void updateTopImage() {
		if (topImage != null) {
			topImage.setVisibility(page() == 1 ? VISIBLE : GONE);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateTopImage();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			startPage = page();
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			View page = pages().getChildAt(startPage);
			float dy = e.getY() - downY;
			if (page != null && !(startPage == 0 ? dy < 0 && !page.canScrollVertically(1)
					: dy > 0 && !page.canScrollVertically(-1))) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			startPage = page();
		}
		boolean handled = super.onTouchEvent(e);
		int a = e.getActionMasked();
		if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
			int h = getHeight(), y = getScrollY();
			boolean second = startPage == 0 ? y > h / 5 : y > h * 4 / 5;
			smoothScrollTo(0, second ? h : 0);
		}
		return handled;
	}

	@Override
	public void fling(int velocityY) {
		// pages snap instead of flinging
	}
}
