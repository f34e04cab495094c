// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the labels of the refresh
// header row of PullToRefreshListView.
package com.handmark.pulltorefresh.library;

/**
 * Only the label setters exist here. The library's ILoadingLayout also sets the loading drawable
 * and the text typeface.
 */
public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
