/*
 * Turns pages with one Runnable posted to a Handler on the main looper. Each run advances to the
 * next page, wrapping with a modulo, and posts itself again after INTERVAL. startAutoScroll() sets
 * the flag and restarts the chain, attaching restarts it when the flag is set, and detaching
 * removes it. Removing callbacks before every post keeps a single chain running.
 */
package com.talmeria.common.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once startAutoScroll() is called, turns to the next page every few seconds and
 * from the last page back to the first. It only turns with two or more pages, and pauses while it
 * is off the window.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Milliseconds between page turns.
	 */
	private static final long INTERVAL = 4000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoScroll = false;

	private final Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With fewer than two pages it turns nothing but still reposts, so turning begins once
			// the adapter has pages. For example, on index 2 of 3 the next index is (2+1)%3 = 0.
			if (adapter != null && adapter.getCount() >= 2) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			handler.removeCallbacks(scrollTask);
			handler.postDelayed(scrollTask, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
