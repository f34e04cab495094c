// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library). Here it is a plain ListView
// whose row 0 is a header showing the labels (so data rows start at position 1). A tap on that header
// or autoRefresh() refreshes from the start; a scroll that stops with the last row shown calls the
// OnLastItemVisibleListener and, in Mode BOTH or PULL_FROM_END, refreshes from the end. No animation.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * This is the ListView itself, whereas the library's PullToRefreshListView is a LinearLayout that
 * wraps a separate ListView and animates the pull.
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener<ListView> refreshListener;
	private OnLastItemVisibleListener lastItemListener;
	private CharSequence pullLabel = "下拉刷新", refreshingLabel = "正在刷新...", releaseLabel = "松开刷新", lastUpdatedLabel;
	private final TextView header;
	private final ILoadingLayout labels = new ILoadingLayout() {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			updateHeader();
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			updateHeader();
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			updateHeader();
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
			updateHeader();
		}
	};

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context) {
			@Override
			public void setPressed(boolean pressed) {
				super.setPressed(pressed);
				updateHeader();
			}
		};
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		header.setPadding(pad, pad, pad, pad);
		header.setGravity(Gravity.CENTER);
		header.setOnClickListener(v -> {
			if (mode != Mode.PULL_FROM_END) {
				startRefresh(Mode.PULL_FROM_START);
			}
		});
		addHeaderView(header, null, false);
		updateHeader();
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount()
						&& getLastVisiblePosition() == getCount() - 1) {
					if (lastItemListener != null) {
						lastItemListener.onLastItemVisible();
					}
					if (mode != Mode.PULL_FROM_START) {
						startRefresh(Mode.PULL_FROM_END);
					}
				}
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	private void updateHeader() {
		if (header == null) {
			return;
		}
		CharSequence label = refreshing ? refreshingLabel : header.isPressed() ? releaseLabel : pullLabel;
		header.setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
	}

	private void startRefresh(Mode from) {
		if (refreshing || refreshListener == null) {
			return;
		}
		refreshing = true;
		currentMode = from;
		updateHeader();
		refreshListener.onRefresh(this);
	}

	/** Refreshes from the start (from the end in Mode PULL_FROM_END) once the caller's code has run. */
	public void autoRefresh() {
		handler.post(() -> startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START));
	}

	public void onRefreshComplete() {
		refreshing = false;
		updateHeader();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
		refreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	@Override
	public ILoadingLayout getLoadingLayoutProxy() {
		return labels;
	}

	@Override
	public ListView getRefreshableView() {
		// Returns this view. The library returns the inner ListView it wraps.
		return this;
	}
}
