/*
 * A HorizontalScrollView that, after startScrollerTask, checks the scroll offset every 100 ms
 * until it stops moving. It then snaps to the nearest slot one third of the screen width wide and
 * reports the slot index to the listener. scrollToPosition uses the same slot width to jump
 * directly to an index.
 */
package com.talmeria.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.talmeria.common.utils.AppUtil;

public class ScrollViewCustom extends HorizontalScrollView {

	private int checkInterval = 100;
	/**
	 * Sum of child widths, gathered only while it is still 0 or less.
	 */
	private int childWidth = 0;

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private OnScrollStopListner onScrollstopListner;

	private Runnable scrollerTask = new Runnable() {

		public void run() {
			int newPosition = getScrollX();

			// Scrolling counts as stopped when two samples 100 ms apart match; without a listener
			// polling ends with no snap.
			if (lastPosition - newPosition == 0) {// has stopped
				if (onScrollstopListner != null) {
					makeSubviewToCenter(newPosition);
				}
			} else {
				lastPosition = getScrollX();
				postDelayed(scrollerTask, checkInterval);
			}
		}
	};
	private int lastPosition;

	public interface OnScrollStopListner {
		void onScrollStoped(int position);
	}

	public void setOnScrollStopListner(OnScrollStopListner listner) {
		onScrollstopListner = listner;
	}

	public void startScrollerTask() {
		lastPosition = getScrollX();
		postDelayed(scrollerTask, checkInterval);
		checkTotalWidth();
	}

	/**
	 * 计算child在当前布局中的总宽度
	 */
	private void checkTotalWidth() {
		if (childWidth <= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View subView = getChildAt(i);
				childWidth += subView.getWidth();
			}
		}
	}

	/**
	 * 根据子类view的编号，滚动到相应位置
	 * 
	 * @param indexPosition
	 */
	public void scrollToPosition(int indexPosition) {
		DisplayMetrics dm = AppUtil.getDeviceDisplayMetrics(getContext());
		int width = dm.widthPixels;
		int subViewWidth = width / 3;
		// E.g. a 1080 px screen gives 360 px slots, and index 3 scrolls to 720, placing that slot
		// in the middle third.
		scrollTo((indexPosition - 1) * subViewWidth, (int) getY());
	}

	/**
	 * 滚动停止以后，将距离当前中心位置最近的child，滚动到中心
	 * 
	 * @param newPosition
	 */
	private void makeSubviewToCenter(int newPosition) {
		DisplayMetrics dm = AppUtil.getDeviceDisplayMetrics(getContext());
		int width = dm.widthPixels;
		int subViewWidth = width / 3;
		int num = newPosition / subViewWidth;
		int remainder = newPosition % subViewWidth;
		// Rounds to the nearest slot: at 360 px slots, offset 500 stays at slot 1 (remainder 140),
		// while 600 moves to slot 2 (remainder 240).
		if (remainder * 2 > subViewWidth) {
			num++;
		}
		onScrollstopListner.onScrollStoped(num);
		scrollTo(num * subViewWidth, (int) getY());
	}

}
