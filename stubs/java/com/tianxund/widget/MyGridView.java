package com.tianxund.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Stand-in for com.tianxund.widget's MyGridView: a GridView measured tall enough for all rows, for use inside a ScrollView. */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
