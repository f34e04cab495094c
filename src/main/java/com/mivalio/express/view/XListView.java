/*
 * ListView with a header at row 0 and a footer at the end, both built in code; taps on them, not
 * drag gestures, start refresh and load-more. performItemClick sends a header tap to onRefresh and
 * a footer tap to onLoadMore, setting a busy flag and the hint text first. The caller ends each
 * one with stopRefresh or stopLoadMore, which clear the flag and restore the hint. While a flag is
 * set, more taps on that end are ignored.
 */
package com.mivalio.express.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.express.utils.UnitTransformUtil;

/**
 * 带刷新头和"加载更多"底部的 ListView。第 0 行是刷新头，点击刷新头触发 onRefresh，点击底部触发 onLoadMore。
 */
public class XListView extends ListView {
	private IXListViewListener mListener;
	private LinearLayout mHeaderView;
	/**
	 * setPullRefreshEnable hides only this inner content, so the header row stays in the list and
	 * the position count does not change.
	 */
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh = true;
	/**
	 * Load-more starts disabled, and its footer text stays hidden until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp converted to pixels, used as padding on the header content and the footer text.
		int pad = UnitTransformUtil.dip2px(context, 10);
		mHeaderView = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setPadding(pad, pad, pad, pad);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(mHeaderView);

		mFooterView = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(pad, pad, pad, pad);
		mFooterHint.setText("查看更多");
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Hidden to match mEnablePullLoad being false; the footer row itself is still added.
		mFooterHint.setVisibility(GONE);
		addFooterView(mFooterView);
		// 没有数据时也显示刷新头
		setAdapter(null);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so an extra call leaves the hint alone.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Positions below the header count belong to the header. Returning true consumes the tap,
		// so the item listener never sees it, even when refresh is disabled or already running.
		if (position < getHeaderViewsCount()) {
			if (mEnablePullRefresh && !mPullRefreshing && mListener != null) {
				mPullRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				mListener.onRefresh();
			}
			return true;
		}
		// The footer takes the last positions of the wrapped count. With 1 header, 5 data rows and
		// 1 footer, getCount is 7, so position 6 is the footer.
		if (position >= getCount() - getFooterViewsCount()) {
			if (mEnablePullLoad && !mPullLoading && mListener != null) {
				mPullLoading = true;
				mFooterHint.setText("正在加载...");
				mListener.onLoadMore();
			}
			return true;
		}
		// Data rows keep ListView positions, which include the header, so the first data row is
		// position 1.
		return super.performItemClick(view, position, id);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
