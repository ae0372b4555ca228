/*
 * Keeps the scroll as a cell index, mFirst, plus a pixel offset, mOffset, that is non-zero only
 * during a drag. layoutCells turns the two into children made from the adapter and their x
 * positions. Each cell is a third of the view's width and as tall as it measures at that width. A
 * move past the touch slop starts a drag, and release rounds to the nearest cell through
 * scrollToPosition. A release without a drag clicks the cell under the finger. The data-set
 * observer clamps mFirst and marks the children for rebuilding.
 */
package com.talmeria.common.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list that shows three cells across the width. A drag moves the cells and, on
 * release, snaps to whole cells and reports SCROLL_STATE_IDLE; a tap clicks the cell under it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * The number of cells across the view. It is also why mFirst never passes count - 3.
	 */
	private static final int CELLS = 3;

	public interface OnScrollStateChangedListener {
		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private ListAdapter mAdapter;
	private OnScrollStateChangedListener mScrollListener;
	/** The item in the left cell at rest. */
	private int mFirst;
	/** Pixels dragged past the left cell's start, while a drag runs. */
	private int mOffset;
	private float mDownX;
	private boolean mDragging;
	private final int mTouchSlop;
	/** The item in the first child, and whether the children must be made again from the adapter. */
	private int mChildFirst;
	private boolean mDirty;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the last cell from passing the end. For example, going from 10 items to 4 with
			// mFirst 6 gives max(0, min(6, 1)) = 1. With fewer than three items the result is 0.
			mFirst = Math.max(0, Math.min(mFirst, getCount() - CELLS));
			mDirty = true;
			layoutCells();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the first item with no drag offset.
		mFirst = 0;
		mOffset = 0;
		mDirty = true;
		layoutCells();
		requestLayout();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	@Override
	public View getSelectedView() {
		// The middle cell at rest, or null when there are fewer than two children.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	public void setSelection(int position) {
		scrollToPosition(position);
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mScrollListener = listener;
	}

	/**
	 * Puts item position in the middle cell (the left cell shows position - 1) and reports idle.
	 */
	public void scrollToPosition(int position) {
		// Clamped to 0..count-3, so near either end the item lands in the left or right cell
		// instead. For example, 10 items and position 9 give min(8, 7) = 7, which shows 7, 8 and 9
		// with 9 on the right. Idle is reported even if nothing moved.
		mFirst = Math.max(0, Math.min(position - 1, getCount() - CELLS));
		mOffset = 0;
		layoutCells();
		report(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
	}

	private void report(OnScrollStateChangedListener.ScrollState state) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (getCount() > 0) {
			// Wraps the height of a cell; with no items the list takes no height.
			View cell = mAdapter.getView(0, null, this);
			measureCell(cell, width);
			height = cell.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutCells();
	}

	private void measureCell(View cell, int width) {
		if (cell.getLayoutParams() == null) {
			// Cells that have no layout params get default ones, because addViewInLayout is handed
			// the cell's params.
			cell.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// The width is exactly a third of the list's, for example 1080 gives 360px. The height is
		// whatever the cell wants.
		cell.measure(MeasureSpec.makeMeasureSpec(width / CELLS, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/**
	 * Lays out the cells in view, the left one first, so child 1 is the middle cell at rest. The
	 * children are made again from the adapter only when the data or the items in view changed, so
	 * what a caller set on them stays across layout passes. Waits for the list to have a width.
	 */
	private void layoutCells() {
		int width = getWidth();
		// Before the first layout there is no width, or there may be no items. mDirty is set so a
		// later pass makes the children.
		if (width == 0 || getCount() == 0) {
			removeAllViewsInLayout();
			mDirty = true;
			return;
		}
		int cellWidth = width / CELLS;
		// Worked example with cellWidth 360, mFirst 2 and a drag of 100: scroll is 820, from is 2,
		// the remainder is 100, so to is 5 and four cells show. At rest, scroll is 720, from is 2
		// and to is 4.
		int scroll = mFirst * cellWidth + mOffset;
		int from = scroll / cellWidth;
		// Three cells at rest, four while a drag shows parts of two.
		int to = Math.min(getCount() - 1, from + CELLS - (scroll % cellWidth == 0 ? 1 : 0));
		// For example, a drag that stays within one cell keeps the same four children and only
		// moves them in the loop below.
		if (mDirty || from != mChildFirst || getChildCount() != to - from + 1) {
			removeAllViewsInLayout();
			for (int position = from; position <= to; position++) {
				View cell = mAdapter.getView(position, null, this);
				measureCell(cell, width);
				addViewInLayout(cell, -1, cell.getLayoutParams(), true);
			}
			mChildFirst = from;
			mDirty = false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			// The cell's start minus the scroll. With scroll 820 and from 2, the first child sits
			// at 720 - 820 = -100, partly off the left edge.
			int x = (from + i) * cellWidth - scroll;
			measureCell(cell, width);
			cell.layout(x, 0, x + cellWidth, cell.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At least 1, so the divisions below never divide by zero before the list has a width.
		int cellWidth = Math.max(1, getWidth() / CELLS);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragging = false;
			// Taking the down event makes the moves and the release of this gesture come here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// A positive dx means the finger moved left, which scrolls toward later items.
			float dx = mDownX - event.getX();
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
				report(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (mDragging) {
				int maxScroll = Math.max(0, getCount() - CELLS) * cellWidth;
				// Keeps the total scroll between 0 and the last resting place. For example, with
				// 10 items, cellWidth 360 and mFirst 2, the offset stays between -720 and 2520 -
				// 720 = 1800.
				mOffset = (int) Math.max(-mFirst * cellWidth, Math.min(dx, maxScroll - mFirst * cellWidth));
				layoutCells();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				// Rounds to the nearest cell and adds 1, because scrollToPosition takes the middle
				// item. For example, 820 / 360 = 2.28 rounds to 2, which passes position 3 and
				// sets mFirst to 2.
				scrollToPosition(Math.round((mFirst * cellWidth + mOffset) / (float) cellWidth) + 1);
			} else {
				// The cell is found from x alone. For example, x 500 with cellWidth 360 gives
				// mFirst + 1. The child index is the same offset because at rest the first child
				// is mFirst.
				int position = mFirst + (int) (event.getX() / cellWidth);
				if (position < getCount()) {
					performItemClick(getChildAt(position - mFirst), position, mAdapter.getItemId(position));
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A cancelled drag snaps back to the cell where it began.
				scrollToPosition(mFirst + 1);
			}
			return true;
		default:
			return true;
		}
	}
}
