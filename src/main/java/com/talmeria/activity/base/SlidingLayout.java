/*
 * Wraps SlidingPaneLayout with one flag. While the flag is set, both touch hooks return false
 * before the pane sees the event, so drag-to-close stops and every touch goes on to the child
 * views. When the flag is cleared, events reach the normal pane handling again. The flag can
 * change at any time and applies from the next event.
 */
package com.talmeria.activity.base;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The sliding pane of base_layout: dragging the page to the right closes it. disableSlide(true)
 * keeps the pane still for pages that need horizontal gestures of their own.
 */
public class SlidingLayout extends SlidingPaneLayout {

    /**
     * Starts false, so sliding works until disableSlide(true) is called.
     */
    private boolean slideDisabled = false;

    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While disabled the pane neither intercepts nor handles touches, so they all reach the page.
     */
    public void disableSlide(boolean disable) {
        this.slideDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideDisabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
