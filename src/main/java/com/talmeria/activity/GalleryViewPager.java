package com.talmeria.activity;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.polites.android.GestureImageView;

/**
 * Can be used with the gesture image view to enable pinch zooming and panning
 * of a picture while also swiping through a ViewPager.
 */

public class GalleryViewPager extends ViewPager {

  /**
   * Touch-down point of the first pointer. It is set on ACTION_DOWN and read on MOVE and UP, so a
   * DOWN must come before them.
   */
  PointF last;
    public GestureImageView mCurrentView;
    
	public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Here we'll handle Motion Events on the Imageviews
    // The idea here is we only want to 'steal' touch events from the ViewPager
    // in very explicit circumstances. Such as: the image reaches the left or right bounds AND
    // the user has previously been pinch zooming and panning around.

    private float[] handleMotionEvent(MotionEvent ev) {
    	// Returns {dx, dy} of the first pointer since ACTION_DOWN for MOVE and UP. For example,
    	// down at x=100 and move to x=60 gives dx=-40. Returns null for DOWN and for every other
    	// action.
    	int action = ev.getAction();
	    PointF curr;
    	switch (action & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	        last = new PointF(ev.getX(0), ev.getY(0));
	        break;
	    case MotionEvent.ACTION_MOVE:
	    case MotionEvent.ACTION_UP:
	        curr = new PointF(ev.getX(0), ev.getY(0));
	        return new float[]{curr.x-last.x, curr.y-last.y};
	    }
		    return null;
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
         int act = (ev.getAction() & MotionEvent.ACTION_MASK); 
         // ACTION_UP always reaches the ViewPager, so a drag can end whatever the branches below
         // decide.
         if (act == MotionEvent.ACTION_UP) { 
             super.onTouchEvent(ev);
        }
         float[] delta = handleMotionEvent(ev);
         
    	// The pager takes the event when no image is set or the image allows it. Otherwise it only
    	// does so when the image is at its right edge and the finger moves left, or at its left edge
    	// and the finger moves right.
    	if(mCurrentView == null || mCurrentView.pagerCanScroll()) {
    		ret = super.onTouchEvent(ev);
    	} else if(delta != null && mCurrentView.onRightSide() && delta[0] < 0) {
    		ret = super.onTouchEvent(ev);
    	} else if(delta != null && mCurrentView.onLeftSide() && delta[0] > 0) {
    		ret = super.onTouchEvent(ev);
    	} else if(delta == null) {
    		if(mCurrentView.onLeftSide() || mCurrentView.onRightSide())
    		ret = super.onTouchEvent(ev);
    	}
        return ret;
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	     boolean ret = false;
	     try {
           
              int act = (event.getAction() & MotionEvent.ACTION_MASK); 
              if (act == MotionEvent.ACTION_UP) { 
                  super.onInterceptTouchEvent(event);
        	 }
              
              float[] delta = handleMotionEvent(event);
        if(mCurrentView != null) {
        	if(mCurrentView.pagerCanScroll()) {
        		ret = super.onInterceptTouchEvent(event);
        	} else if(delta != null && mCurrentView.onRightSide() && delta[0] < 0) {
        		ret = super.onInterceptTouchEvent(event);
        	} else if(delta != null && mCurrentView.onLeftSide() && delta[0] > 0) {
        		ret = super.onInterceptTouchEvent(event);
        	} else if(delta == null) {
        		if(mCurrentView.onLeftSide() || mCurrentView.onRightSide())
        		ret = super.onInterceptTouchEvent(event);
        	}
        }
	     } catch (IllegalArgumentException e) {
	    }
        return ret;
        
    }
}
