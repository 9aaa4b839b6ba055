/*
 * Builds check-box chips from a label map, keeps at most one of them checked by unchecking the
 * others on each tap, and reports the tapped index, or -1, to a listener. onMeasure and onLayout
 * share one wrapping rule, so rows break at the same chips in both passes and the measured height
 * matches the laid-out one.
 */
package com.Alsavo.seaman.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.Alsavo.seaman.R;

import java.util.Map;

/**
 * 单选标签组: a wrapping row of check-box chips of which at most one is checked.
 */
public class SingleSelectCheckBoxs extends ViewGroup {
	private OnSelectListener onSelectListener;
	private int spacing;

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = dp(8);
	}

	/**
	 * One chip per label (keys 0..n-1); selected is pre-checked, -1 for none. Does not notify.
	 */
	public void setData(Map<Integer, String> items, int selected) {
		removeAllViews();
		int theme = getResources().getColor(R.color.theme_color);
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			CheckBox chip = new CheckBox(getContext());
			// An empty StateListDrawable hides the check box's button, so only the background
			// shows the state.
			chip.setButtonDrawable(new StateListDrawable());
			chip.setBackgroundDrawable(chipBackground(theme));
			// The first match wins: the checked state gets the theme colour, and the empty set
			// catches every other state.
			chip.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { theme, Color.DKGRAY }));
			chip.setPadding(dp(12), dp(5), dp(12), dp(5));
			chip.setText(items.get(i));
			chip.setChecked(i == selected);
			chip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box has already toggled itself when onClick runs, so tapping the checked
					// chip reports -1 and leaves no chip checked.
					boolean checked = ((CheckBox) v).isChecked();
					for (int j = 0; j < getChildCount(); j++) {
						if (j != index) {
							((CheckBox) getChildAt(j)).setChecked(false);
						}
					}
					if (onSelectListener != null) {
						onSelectListener.onSelect(checked ? index : -1);
					}
				}
			});
			addView(chip);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private StateListDrawable chipBackground(int theme) {
		StateListDrawable bg = new StateListDrawable();
		// The empty state set matches everything, so it must be added after the checked state.
		bg.addState(new int[] { android.R.attr.state_checked }, shape(theme));
		bg.addState(new int[] {}, shape(Color.LTGRAY));
		return bg;
	}

	private GradientDrawable shape(int stroke) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.WHITE);
		d.setCornerRadius(dp(3));
		d.setStroke(dp(1), stroke);
		return d;
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, which gives 5 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// x > 0 keeps a chip wider than the row on a row of its own instead of leaving an
			// empty row before it. Example with a row of 200, spacing 8 and chips 80 wide: x goes
			// 0, 88, 176, and the third chip wraps because 176 + 80 > 200.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			// x carries a trailing spacing after each chip, so that spacing is taken off for the
			// row's width.
			width = Math.max(width, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Must keep the same wrap test as onMeasure; otherwise chips would land on rows the
		// measured height did not allow for.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	public interface OnSelectListener {
		void onSelect(int position);
	}
}
