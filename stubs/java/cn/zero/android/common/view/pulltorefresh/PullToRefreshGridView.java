package cn.zero.android.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/** Stand-in for cn.zero.android.common's PullToRefreshGridView: a two-column grid, positions are data indices. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		GridView g = new GridView(context);
		g.setNumColumns(2);
		return g;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		refreshableView.setOnScrollListener(l);
	}
}
