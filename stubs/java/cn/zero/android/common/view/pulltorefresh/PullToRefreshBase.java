package cn.zero.android.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * Stand-in for cn.zero.android.common's pull-to-refresh base: a drag down at the top or up at the
 * end of the inner list, released far enough, calls OnRefreshListener2 (both directions on).
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private final ProgressBar top, bottom;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private int pull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		top = indicator(Gravity.TOP);
		bottom = indicator(Gravity.BOTTOM);
	}

	protected abstract T createRefreshableView(Context context);

	private ProgressBar indicator(int gravity) {
		ProgressBar p = new ProgressBar(getContext());
		p.setVisibility(GONE);
		addView(p, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				gravity | Gravity.CENTER_HORIZONTAL));
		return p;
	}

	private AbsListView list() {
		return (AbsListView) refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		list().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		list().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		list().setOnItemClickListener(l);
	}

	/** true shows the refreshing indicator (no callback); false ends it. */
	public void setRefreshing(boolean on) {
		if (on) {
			refreshing = true;
			top.setVisibility(VISIBLE);
		} else {
			onRefreshComplete();
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		top.setVisibility(GONE);
		bottom.setVisibility(GONE);
	}

	/** A released pull: down (true) or up (false) enters the refreshing state and calls the listener. */
	public void pull(boolean down) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		(down ? top : bottom).setVisibility(VISIBLE);
		if (listener != null) {
			if (down) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	private boolean ready(boolean down) {
		AbsListView v = list();
		int n = v.getChildCount();
		if (v.getVisibility() != VISIBLE || n == 0) {
			return true;
		}
		if (down) {
			return v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop();
		}
		return v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildAt(n - 1).getBottom() <= v.getHeight() - v.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pull = 0;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0 && !refreshing) {
			float dy = e.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && ready(true)) {
				pull = 1;
			} else if (dy < -slop && ready(false)) {
				pull = -1;
			}
		}
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - downY;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = e.getY();
				pull = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pull == 0) {
					onInterceptTouchEvent(e);
				}
				if (pull != 0) {
					refreshableView.setTranslationY(pull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				refreshableView.setTranslationY(0);
				float need = 40 * getResources().getDisplayMetrics().density;
				if (e.getActionMasked() == MotionEvent.ACTION_UP && pull != 0 && dy * pull / 2 >= need) {
					pull(pull > 0);
				}
				pull = 0;
				return true;
			default:
				return true;
		}
	}
}
