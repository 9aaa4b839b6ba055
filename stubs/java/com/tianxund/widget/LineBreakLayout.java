package com.tianxund.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for com.tianxund.widget's LineBreakLayout: lays its children left to right, starting a new row when one does not fit. */
public class LineBreakLayout extends ViewGroup {

	private final int gap;
	private int widest;

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Places (or only sizes) the rows within width max; returns the rows' height. */
	private int flow(int max, boolean place) {
		int x = 0, y = 0, rowH = 0;
		widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) {
				continue;
			}
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			if (x > 0 && x + cw > max) {
				x = 0;
				y += rowH + gap;
				rowH = 0;
			}
			if (place) {
				c.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + cw, getPaddingTop() + y + ch);
			}
			x += cw + gap;
			rowH = Math.max(rowH, ch);
			widest = Math.max(widest, x - gap);
		}
		return y + rowH;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
		int max = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - padH;
		int h = flow(max, false);
		setMeasuredDimension(resolveSize(widest + padH, widthMeasureSpec), resolveSize(h + padV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}
}
