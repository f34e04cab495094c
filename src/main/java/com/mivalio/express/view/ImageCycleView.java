/*
 * Shows a list of ad images one at a time, with every image stacked full size in the FrameLayout
 * and only the current one visible. setImageResources rebuilds the children from the list, hands
 * each ImageView to the listener to load its picture and wires its click, then shows the first
 * image and starts the timer. A single Runnable on the view's Handler moves mCurrent on every
 * three seconds and reposts itself, so it keeps running until pushImageCycle removes it.
 */
package com.mivalio.express.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivalio.express.model.ADInfo;

import java.util.List;

/**
 * 广告轮播：每个广告一张图片，同一时间只显示一张，计时器到点切换到下一张
 */
public class ImageCycleView extends FrameLayout {
	/**
	 * Milliseconds between switches, and also the wait before the first switch after a start.
	 */
	private static final long CYCLE_DELAY = 3000;
	private final Handler mHandler = new Handler();
	private int mCurrent = 0;

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			int count = getChildCount();
			if (count > 0) {
				// Wraps around: with 3 children and mCurrent 2, (2 + 1) % 3 gives 0. With no
				// children it only reposts, so the timer keeps ticking on an empty view.
				showImage((mCurrent + 1) % count);
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(final List<ADInfo> infoList, final ImageCycleViewListener listener) {
		// Old images are removed first, so a second call replaces the set instead of adding to it.
		removeAllViews();
		for (int i = 0; i < infoList.size(); i++) {
			final ADInfo info = infoList.get(i);
			// A final copy of the index is needed so each click listener reports its own position.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(info, position, v);
				}
			});
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			listener.displayImage(info.getUrl(), imageView);
		}
		showImage(0);
		// startImageCycle removes any pending task before posting, so calling this again never
		// leaves two timers running.
		startImageCycle();
	}

	private void showImage(int index) {
		mCurrent = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}

	/** 开始轮播 */
	public void startImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	/** 暂停轮播 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}
}
