// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the modes, listeners and
// label access that PullToRefreshListView offers. There is no pull gesture here (see that class).
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {
	/**
	 * Mode here lacks the library's DISABLED and MANUAL_REFRESH_ONLY values.
	 */
	enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	ILoadingLayout getLoadingLayoutProxy();

	T getRefreshableView();
}
