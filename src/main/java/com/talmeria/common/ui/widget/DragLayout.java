/*
 * A ViewGroup that lets the user drag one child vertically: the view named by the slideView
 * attribute, with an optional inflated header kept directly above it and an optional background
 * drawable drawn behind the area above it. onInterceptTouchEvent uses touch slop, the start point
 * and the needInterceptTouchEvent hook to decide whether a ViewDragHelper takes the gesture. The
 * helper's callback moves the drag view at half the finger's speed, within half a screen height
 * either way. onScrollViewDragged shifts the header by the same delta and tells the listener when
 * the header crosses the top edge. On release a displaced view animates back to top 0 through
 * smoothSlideTo and computeScroll.
 */
package com.talmeria.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talmeria.R;

public class DragLayout extends ViewGroup implements ViewTreeObserver.OnScrollChangedListener {
	private static final int DEFAULT_MIN_FLING_VELOCITY = 400; // dips per
																// second
	private View mHeaderView;
	/**
	 * Read by DragHelperCallback's field initializers, which run after this assignment in the
	 * constructor, to set the drag bounds.
	 */
	int mScreenHeight = 0;
	/**
	 * Bottom of the background area while the drag view sits at top 0; subclasses may replace it
	 * through getBackgroundBottom.
	 */
	private int mBackgroundDisplayHeight = 0;
	/**
	 * Starts from the updateDragHeight attribute, but onMeasure overwrites it with the header's
	 * measured height whenever a header exists.
	 */
	private int mHeaderViewHeight = 0;
	private int mDragViewId = 0;

	private int mScrollViewHeight = 0;
	private Drawable mDrawable;
	private int mWidth;
	private int mHeight;
	/**
	 * Ratio of the layout width to the drawable's intrinsic width; mHeight is the intrinsic height
	 * times it, e.g. width 1080 and a 540x300 drawable give scale 2.0 and mHeight 600.
	 */
	private float mBackgroundScale;

	protected View mDragView;
	/**
	 * Last top reported by the drag helper; onLayout uses it so a relayout keeps the dragged
	 * position instead of snapping to 0.
	 */
	private int mCurrentDragViewTop = 0;
	/**
	 * -1 matches no listener state, so the first header crossing is always reported.
	 */
	private int currentState = -1;

	/**
	 * interface for change ui when view move of Data Change
	 */
	public interface OnSlideStateChangedListener {
		int HEAD_SHOW = 0;
		int HEAD_HIDE = 1;
		int HEAD_DRAG_TO_RELEASE = 2;
		/**
		 * Receives the header's bottom edge (header top plus header height), or the drag view's
		 * top when there is no header, on every drag step.
		 */
		boolean onViewSlided(int toPx);
		boolean onSlideStateChanged(int state);
	}

	private final ViewDragHelper mDragHelper;

	float mInitialMotionX = 0;
	float mInitialMotionY = 0;
	private OnSlideStateChangedListener mOnSlideStateChangedListener;

	// set when a new layout is requested
	private boolean isDirty = false;
	/**
	 * Set once a gesture is judged not to be a drag; it blocks interception and capture until the
	 * next ACTION_DOWN clears it.
	 */
	private boolean mIsUnableToDrag;

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.DragLayout);
		int headerViewLayoutId = 0;
		int backgroundId = 0;
		if (ta != null) {
			headerViewLayoutId = ta.getResourceId(R.styleable.DragLayout_headerView, 0);
			mDragViewId = ta.getResourceId(R.styleable.DragLayout_slideView, 0);
			backgroundId = ta.getResourceId(R.styleable.DragLayout_dragBackground, 0);
			mBackgroundDisplayHeight = ta.getDimensionPixelOffset(R.styleable.DragLayout_backgroundDisplayHeight, 0);
			mHeaderViewHeight = ta.getDimensionPixelOffset(R.styleable.DragLayout_updateDragHeight, 0);
			ta.recycle();
		}

		// The header is inflated without a parent and added as the first child, ahead of any
		// children from XML.
		if (headerViewLayoutId > 0) {
			mHeaderView = LayoutInflater.from(context).inflate(
					headerViewLayoutId, null);
			addView(mHeaderView);
		}
		if (backgroundId != 0) {
			mDrawable = getResources().getDrawable(backgroundId);
			// ViewGroups skip onDraw by default; this enables it so the background drawable is
			// painted.
			setWillNotDraw(false);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		mScreenHeight = dm.heightPixels;
		// ViewDragHelper divides its touch slop by the sensitivity, so 0.5 doubles the slop before
		// a drag starts.
		mDragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
		mDragHelper.setMinVelocity(DEFAULT_MIN_FLING_VELOCITY * density);
	}

	/**
	 * set the layout's background drawable
	 * 
	 * @param drawable
	 */
	public void setDragableDrawable(final Drawable drawable) {
		// Posted so getWidth() returns the laid-out width; a null drawable is ignored and the old
		// one stays.
		post(new Runnable() {

			@Override
			public void run() {
				if (drawable != null) {
					DragLayout.this.mDrawable = drawable;
					DragLayout.this.mWidth = getWidth();
					mBackgroundScale = (mWidth * 1.0f)
							/ drawable.getIntrinsicWidth() * 1.0f;
					mHeight = (int) (drawable.getIntrinsicHeight() * mBackgroundScale);
					DragLayout.this.invalidate();
				}
			}
		});

	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The slideView id must match a view reachable through findViewById, or inflation fails
		// with the exception below; measure and layout use mDragView without a null check.
		if (mDragViewId > 0) {
			mDragView = findViewById(mDragViewId);
		}
		if (mDragView == null) {
			throw new RuntimeException(
					"SlideScrollableLayout must define the headerView and the scrollView");
		}
		// Listens on the drag view's tree observer so scrolling inside it also redraws the
		// background.
		mDragView.getViewTreeObserver().addOnScrollChangedListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int viewWidthSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.UNSPECIFIED);

		if (mHeaderView != null) {
			// An unspecified height lets the header take its natural height, which then drives its
			// placement in onLayout.
			mHeaderView.measure(viewWidthSpec, unspecifiedHeightSpec);
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
		int heightMeasureSpecForDragView = MeasureSpec.makeMeasureSpec(
				height, MeasureSpec.EXACTLY);
		mDragView.measure(viewWidthSpec, heightMeasureSpecForDragView);
		mScrollViewHeight = mDragView.getMeasuredHeight();
		if (mDrawable != null) {
			// getWidth() here is the width from the previous layout pass, so on the first measure
			// the scale and mHeight are 0 until a later pass.
			this.mWidth = getWidth();
			mBackgroundScale = (mWidth * 1.0f)
					/ mDrawable.getIntrinsicWidth() * 1.0f;
			mHeight = (int) (mDrawable.getIntrinsicHeight() * mBackgroundScale);
		}
		// Takes the full spec size whatever the mode, so wrap_content behaves like match_parent.
		setMeasuredDimension(width, height);
	}

	/**
	 * set the change view change state listener
	 * 
	 * @param listener
	 */
	public void setOnSlideStateChangedListener(
			OnSlideStateChangedListener listener) {
		this.mOnSlideStateChangedListener = listener;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int currentScrollTop = mDragView.getTop(); // get scrollview current
														// y
			if (currentScrollTop >= mHeaderViewHeight) {
				if (mOnSlideStateChangedListener != null) {
					mOnSlideStateChangedListener
							.onSlideStateChanged(OnSlideStateChangedListener.HEAD_DRAG_TO_RELEASE);
				}
			}
			int top = mDragView.getTop();
			int bottom = mDragView.getBottom();
			// The view springs back to top 0 only when it has been moved off its resting place.
			if (top > 0 || bottom < getBottom()) {
				smoothSlideTo(0);
			}
		}
		mDragHelper.processTouchEvent(ev);
		// Every event is consumed so the drag helper sees the whole gesture once it has been
		// intercepted.
		return true;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		invalidate();
		// After a gesture is rejected, every event except a new ACTION_DOWN cancels the helper and
		// falls back to the default handling.
		if (!isEnabled() || (mIsUnableToDrag && action != MotionEvent.ACTION_DOWN)) {
			mDragHelper.cancel();
			return super.onInterceptTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mDragHelper.cancel();
			return false;
		}

		boolean interceptTap = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsUnableToDrag = false;
			mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float adx = Math.abs(ev.getX() - mInitialMotionX);
			final int diffy = (int) (ev.getY() - mInitialMotionY);
			final float ady = Math.abs(ev.getY() - mInitialMotionY);
			final int slop = mDragHelper.getTouchSlop();
			// A mostly horizontal move past slop is left to the default handling and not claimed.
			if (adx > slop && ady < slop) {
				return super.onInterceptTouchEvent(ev);
			} else if (ady > slop && adx > ady
					|| !isDragViewUnder((int) mInitialMotionX, (int) mInitialMotionY)) {
				mDragHelper.cancel();
				mIsUnableToDrag = true;
				return false;
			}
			// Subclasses veto interception here, e.g. while an inner list can still scroll.
			interceptTap = needInterceptTouchEvent(mDragView, diffy, ev);
			if (!interceptTap) {
				return false;
			}
			break;
		default:
			break;
		}
		// On ACTION_DOWN interceptTap is false, so the helper alone decides; on a move the hook's
		// true forces interception.
		return mDragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
	}

	/** 判断内部的Listview是否需要处理touch事件 **/
	protected boolean needInterceptTouchEvent(View dragView, int diffy,
			MotionEvent ev) {
		// The base layout intercepts every vertical move that got this far.
		return true;
	}

	private boolean isDragViewUnder(int x, int y) {
		final boolean xPass = x >= this.getLeft() && x <= this.getRight();
		boolean yPass = y <= this.getBottom() && y > this.getTop();
		return xPass && yPass;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Header is placed with its bottom edge on the drag view's top, and the drag view keeps
		// its measured height from mCurrentDragViewTop.
		if (changed || isDirty) {
			if (mHeaderView != null) {
				int drawTop = mCurrentDragViewTop - mHeaderViewHeight;
				mHeaderView.layout(0, drawTop, r - l, mCurrentDragViewTop);
			}
			mDragView.layout(0, mCurrentDragViewTop, r - l,
					mCurrentDragViewTop + mScrollViewHeight);
		}
	}

	@Override
	public void requestLayout() {
		// Marks the layout dirty so onLayout repositions children even when this view's bounds are
		// unchanged.
		isDirty = true;
		super.requestLayout();
	}

	/**
	 * Returns true when an animation started; the posted invalidate makes computeScroll step it.
	 */
	boolean smoothSlideTo(int scrollViewY) {
		boolean settling = false;
		if (mDragHelper.smoothSlideViewTo(mDragView, mDragView.getLeft(),
				scrollViewY)) {
			ViewCompat.postInvalidateOnAnimation(DragLayout.this);
			settling = true;
		}
		return settling;
	}

	@Override
	public void computeScroll() {
		// Each frame advances the settle animation and requests another frame until the helper
		// reports it has finished.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {
		/**
		 * Computed once from screen height, e.g. 1920 px allows tops from -960 to 960.
		 */
		int maxTop = mScreenHeight / 2;
		int minTop = -mScreenHeight / 2;

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return !mIsUnableToDrag;
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			// Touching the header or any other child still drags the drag view.
			if (capturedChild != mDragView) {
				mDragHelper.captureChildView(mDragView, activePointerId);
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {
			onScrollViewDragged(top, dy);
			invalidate();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A non-zero vertical range is what lets the helper treat vertical moves as drags.
			return getMeasuredHeight(); // 这个方法是返回极限距离
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Halves the finger's movement: current top 100 with dy 40 proposes 140, and this
			// returns 120.
			top = top - dy / 2;
			top = Math.max(Math.min(top, maxTop), minTop);
			return top;
		}
	}

	@Override
	public void onScrollChanged() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable != null) {
			canvas.save();
			// The background's bottom follows the drag view, so pulling it down shows more
			// background.
			int bottom = getBackgroundBottom() + mDragView.getTop();
			int top = 0;
			int left = getLeft();
			int right = getRight();
			canvas.clipRect(left, top, right, bottom);
			int clipHeight = bottom - top;
			int d = clipHeight - mHeight;
			// If the area is shorter than the scaled drawable, its top moves up by the difference,
			// e.g. area 500 and mHeight 600 give top -100 and the top 100 px are clipped; if
			// taller, e.g. 800 against 600, the bounds widen by 100 px on each side and the
			// drawable is stretched to fill.
			if (clipHeight <= mHeight) {
				top = d;
			} else {
				left -= d / 2;
				right += d / 2;
			}
			
			mDrawable.setBounds(left, top, right, bottom);
			mDrawable.draw(canvas);
			canvas.restore();
		}
	}

	protected int getBackgroundBottom() {
		return mBackgroundDisplayHeight;
	}

	private void onScrollViewDragged(int top, int dy) {
		mCurrentDragViewTop = top;
		int formerHeaderTop = 0;
		int currentHeaderTop = top;
		if (mHeaderView != null) {
			// Header bottom edge before this step's offset; comparing it with the edge after the
			// offset shows crossing of y 0.
			formerHeaderTop = mHeaderView.getTop() + mHeaderViewHeight;
			mHeaderView.offsetTopAndBottom(dy);
			currentHeaderTop = mHeaderView.getTop() + mHeaderViewHeight;
		}
		int state = currentState;
		// A move that takes the edge from at or below y 0 to at or above it, e.g. from 10 to -10
		// with dy -20, reports HEAD_HIDE; the opposite reports HEAD_SHOW; dy 0 changes nothing.
		if (formerHeaderTop >= 0 && currentHeaderTop <= 0 && dy != 0) {
			state = OnSlideStateChangedListener.HEAD_HIDE;
		} else if (formerHeaderTop <= 0 && currentHeaderTop >= 0 && dy != 0) {
			state = OnSlideStateChangedListener.HEAD_SHOW;
		}
		if (mOnSlideStateChangedListener != null) {
			// State changes are sent once per change, while onViewSlided fires on every step.
			if (state != currentState) {
				currentState = state;
				mOnSlideStateChangedListener.onSlideStateChanged(currentState);
			}
			mOnSlideStateChangedListener.onViewSlided(currentHeaderTop);
		}
	}
}
