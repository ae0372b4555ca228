/*
 * A ViewPager that pages only when the current GestureImageView allows it, so a zoomed image can
 * pan before the pager swipes. handleMotionEvent keeps the first pointer's down point and gives
 * the x and y offset from it on move and up. Both touch methods combine that offset with the
 * view's pagerCanScroll, onLeftSide and onRightSide to choose between ViewPager handling and
 * returning false. Callers keep mCurrentView pointed at the page on screen; null gives plain
 * ViewPager behaviour.
 */
package com.talmeria.common.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.polites.android.GestureImageView;

public class GalleryViewPager extends ViewPager {
	public GestureImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Down point shared by both touch methods; only ACTION_DOWN sets it.
	 */
	PointF last;

	private float[] handleMotionEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:

			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			// Offset from the down point, not the previous move, e.g. down at x 300 and move at x
			// 250 give -50.
			return new float[] { curr.x - last.x, curr.y - last.y };
		}
		return null;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_UP always reaches ViewPager first so it can finish its drag even when this method
		// then returns false.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		float[] difference = handleMotionEvent(event);
		if (mCurrentView == null) {
			return super.onTouchEvent(event);
		} else {
			if (mCurrentView != null && mCurrentView.pagerCanScroll()) {
				return super.onTouchEvent(event);
			} else {
				// At the image's right edge a leftward move pages forward; at the left edge a
				// rightward move pages back.
				if (difference != null && mCurrentView.onRightSide()
						&& difference[0] < 0) {
					return super.onTouchEvent(event);
				} else if (difference != null && mCurrentView.onLeftSide()
						&& difference[0] > 0) {
					return super.onTouchEvent(event);
				} else if(difference == null && (mCurrentView.onLeftSide() || mCurrentView.onRightSide())) {
					return super.onTouchEvent(event); 
				} else {
					return false;
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// An IllegalArgumentException from ViewPager is swallowed and the event is reported as not
		// intercepted.
		try {
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				super.onInterceptTouchEvent(event);
			}
			float[] difference = handleMotionEvent(event);
			if (mCurrentView != null) {
				if (mCurrentView != null && mCurrentView.pagerCanScroll()) {
					return super.onInterceptTouchEvent(event);
				} else {
					if (difference != null && mCurrentView.onRightSide()
							&& difference[0] < 0) {
						return super.onInterceptTouchEvent(event);
					} else if (difference != null && mCurrentView.onLeftSide()
							&& difference[0] > 0) {
						return super.onInterceptTouchEvent(event);
					} else if(difference == null && (mCurrentView.onLeftSide() || mCurrentView.onRightSide())) {
						return super.onInterceptTouchEvent(event); 
					} else {
						return false;  
					}
				}
			}
		} catch (IllegalArgumentException ex) {
			// ignored
		}

		return false;
	}
}
