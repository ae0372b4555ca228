/*
 * Sees every touch before the inner ListView does, so it can track a pull without taking events
 * from the list. The flags mRefreshing and mLoadingMore, together with mEnable, decide through
 * canLoad() whether a new load may start, so only one load runs at a time. Both the adapter's
 * data-set observer and setEnable(true) end a load through finishLoading(). Every change ends in
 * updateViews(), which chooses between the adapter's state view and the load footer.
 */
package com.talmeria.common.ui.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmeria.activity.base.BaseListAdapter;

/**
 * A ListView driven by a BaseListAdapter. Pulling the top of the list down refreshes it through
 * adapter.load(false, false); the load footer coming into view, or a click on it, loads the next
 * page through adapter.load(true, false) when adapter.isBackwardLoadEnable(). While the adapter has
 * no rows, the view of its state (loading, error, empty, ...) from getEmptyView is shown below any
 * header the caller added.
 * <p>
 * The list has exactly one footer of its own, holding the state view and the load footer, so a
 * click position equal to adapter.getCount() (after the caller's headers) is that footer. The
 * footer is not selectable: clicks on it never reach the item click listener.
 * <p>
 * Callers disable the list with setEnable(false) while a request runs and enable it again when the
 * answer arrives; that also ends the refresh or next-page look.
 */
public class PullListView extends FrameLayout {

	/**
	 * updateViews compares the adapter's getEmptyViewType() with this value, so an adapter that
	 * reports -1 gets no state view.
	 */
	private static final int NO_STATE = -1;

	private ListView mListView;
	/** The list's only footer: the state view above the load footer. */
	private LinearLayout mFooterContainer;
	/**
	 * Holds the adapter's state view. It is hidden while the type is NO_STATE.
	 */
	private FrameLayout mStateContainer;
	/**
	 * Strip showing the pull and refreshing labels. It is drawn over the top of the list because
	 * it is added to the FrameLayout after the list.
	 */
	private TextView mRefreshHint;

	private View mLoadFooter;
	private LoadViewAction mLoadAction;
	private BaseListAdapter<?> mAdapter;
	private AbsListView.OnScrollListener mOnScrollListener;

	private boolean mEnable = true;
	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;
	/**
	 * Whether the last position was in view at the previous scroll callback. A next-page load
	 * fires only when this changes from not visible to visible.
	 */
	private boolean mLastItemVisible = false;
	/**
	 * The state view type now inside mStateContainer. updateViews rebuilds the state view only
	 * when this type changes.
	 */
	private int mStateType = NO_STATE;

	/** Y of the touch-down that may become a pull, or -1. */
	private float mDownY = -1;
	/**
	 * How far a pull must go (60dp) to refresh on release. At density 3 that is 180px.
	 */
	private int mPullDistance;
	/**
	 * A movement shorter than this shows no hint, so a tap or a small jitter at the top does not
	 * flash the pull label.
	 */
	private int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mPullDistance = (int) (60 * density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mListView = new ListView(context);
		mListView.setOnScrollListener(mScrollListener);

		mFooterContainer = new LinearLayout(context);
		mFooterContainer.setOrientation(LinearLayout.VERTICAL);
		mStateContainer = new FrameLayout(context);
		mStateContainer.setVisibility(View.GONE);
		mFooterContainer.addView(mStateContainer, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added with isSelectable false, so clicks on it never reach the item click listener. The
		// state view and the load footer both go inside this one container, so the list's footer
		// count never changes.
		mListView.addFooterView(mFooterContainer, null, false);
		addView(mListView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mRefreshHint = new TextView(context);
		mRefreshHint.setGravity(Gravity.CENTER);
		mRefreshHint.setTextSize(14);
		mRefreshHint.setTextColor(Color.DKGRAY);
		mRefreshHint.setBackgroundColor(0xEEF2F2F2);
		int padding = (int) (10 * density);
		mRefreshHint.setPadding(padding, padding, padding, padding);
		mRefreshHint.setVisibility(View.GONE);
		addView(mRefreshHint, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Moves the observer from the old adapter to the new one. Resetting mStateType makes
	 * updateViews build the new adapter's state view even when its type matches the old one.
	 */
	public void setAdapter(BaseListAdapter<?> adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mStateType = NO_STATE;
		mStateContainer.removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mListView.setAdapter(adapter);
		updateViews();
	}

	/**
	 * Puts footer under the rows, with action showing its loading and idle looks. null, null means
	 * no load footer.
	 */
	public void setLoadFooterView(View footer, LoadViewAction action) {
		// Only the old load footer is removed. The state container stays first in
		// mFooterContainer, so the new footer always sits below the state view.
		if (mLoadFooter != null) {
			mFooterContainer.removeView(mLoadFooter);
		}
		mLoadFooter = footer;
		mLoadAction = action;
		if (footer != null) {
			mFooterContainer.addView(footer, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			footer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		}
		if (action != null) {
			action.onNormal(false);
		}
		updateViews();
	}

	/**
	 * Off: no pull refresh and no next page. On: a running refresh or next-page load has ended.
	 */
	public void setEnable(boolean enable) {
		mEnable = enable;
		// Only enabling ends a load. After setEnable(false), mRefreshing or mLoadingMore stays
		// set, so canLoad() stays false until the answer comes.
		if (enable) {
			finishLoading();
		}
	}

	/**
	 * Scrolls to the top and shows the refreshing look. It starts no load: the caller calls
	 * adapter.load(false, false) next.
	 */
	public void update() {
		// Setting mRefreshing before the caller's load makes canLoad() block pulls and next-page
		// loads until finishLoading runs.
		mListView.setSelection(0);
		mRefreshing = true;
		showHint("正在刷新...");
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	/**
	 * Stored here rather than set on the ListView, because the ListView's own listener is
	 * mScrollListener. That listener passes every call on to this one after its own work.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// The next page loads when the footer comes into view, not on every scroll while it
			// stays there; a click on the footer loads it then.
			boolean lastItemVisible = mAdapter != null && mAdapter.getCount() > 0
					&& visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			if (lastItemVisible && !mLastItemVisible) {
				loadMore();
			}
			mLastItemVisible = lastItemVisible;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// super is always called, so the list keeps scrolling and clicking while a pull is
		// tracked.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only from a touch-down made with the list at its top and loading
			// allowed. Otherwise mDownY is -1 and the other cases ignore the whole gesture.
			mDownY = (canLoad() && isAtTop()) ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0) {
				float dy = ev.getY() - mDownY;
				// For example, with a slop of 16px and a pull distance of 180px: a 100px drag
				// shows "下拉刷新", a 200px drag shows "松开刷新", and going back under 16px hides the
				// hint.
				if (dy > mTouchSlop) {
					showHint(dy >= mPullDistance ? "松开刷新" : "下拉刷新");
				} else {
					mRefreshHint.setVisibility(View.GONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0) {
				float dy = ev.getY() - mDownY;
				mDownY = -1;
				mRefreshHint.setVisibility(View.GONE);
				// A release short of mPullDistance only hides the hint.
				if (dy >= mPullDistance) {
					refresh();
				}
			}
			break;
		// A cancelled gesture, such as when a parent takes the touch, never refreshes.
		case MotionEvent.ACTION_CANCEL:
			if (mDownY >= 0) {
				mDownY = -1;
				mRefreshHint.setVisibility(View.GONE);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The list counts as at its top when position 0 is first and its view starts at or below the
	 * top padding. With no child views yet, it also counts as at the top.
	 */
	private boolean isAtTop() {
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		return mListView.getChildCount() == 0
				|| mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	private boolean canLoad() {
		return mAdapter != null && mEnable && !mRefreshing && !mLoadingMore;
	}

	private void refresh() {
		// canLoad() is checked again because a load may have started between touch-down and
		// release.
		if (!canLoad()) {
			return;
		}
		mRefreshing = true;
		showHint("正在刷新...");
		mAdapter.load(false, false);
	}

	private void loadMore() {
		if (!canLoad() || !mAdapter.isBackwardLoadEnable()) {
			return;
		}
		// The flag is set before load() is called. A load that ends at once notifies the observer
		// inside load(), and finishLoading then finds the flag set and resets it.
		mLoadingMore = true;
		if (mLoadAction != null) {
			mLoadAction.onLoading();
		}
		updateViews();
		mAdapter.load(true, false);
	}

	private void onDataChanged() {
		// Callers disable the list while their request runs; a change while it is enabled comes
		// from a load that ended at once (e.g. no network).
		if (mEnable) {
			finishLoading();
		}
		updateViews();
	}

	private void finishLoading() {
		if (mRefreshing || mLoadingMore) {
			// Kept before the flags are cleared, so onNormal learns whether the load that ended
			// was a refresh.
			boolean wasRefresh = mRefreshing;
			mRefreshing = false;
			mLoadingMore = false;
			mRefreshHint.setVisibility(View.GONE);
			if (mLoadAction != null) {
				mLoadAction.onNormal(wasRefresh);
			}
		}
		// Runs even when no load was running, so setEnable(true) also refreshes the state view and
		// the footer.
		updateViews();
	}

	private void showHint(String text) {
		mRefreshHint.setText(text);
		mRefreshHint.setVisibility(View.VISIBLE);
	}

	/**
	 * The state view while the adapter has no rows; the load footer while it has rows and a next
	 * page (or one is loading).
	 */
	private void updateViews() {
		// A null adapter counts as NO_STATE, which hides both the state view and the load footer.
		int type = mAdapter == null ? NO_STATE : mAdapter.getEmptyViewType();
		if (type != mStateType) {
			mStateType = type;
			mStateContainer.removeAllViews();
			if (type != NO_STATE) {
				// The adapters inflate into the parent they are given and return it.
				View view = mAdapter.getEmptyView(mStateContainer, null, type);
				// Adds only a separate view that has no parent yet. Adding a view that already has
				// a parent throws.
				if (view != null && view != mStateContainer && view.getParent() == null) {
					mStateContainer.addView(view);
				}
			}
		}
		mStateContainer.setVisibility(type != NO_STATE ? View.VISIBLE : View.GONE);
		if (mLoadFooter != null) {
			// For example, 20 rows with no state and more pages shows the footer. If the last page
			// has been reached, it is hidden unless a next-page load is still running.
			boolean show = type == NO_STATE && mAdapter != null && mAdapter.getCount() > 0
					&& (mLoadingMore || mAdapter.isBackwardLoadEnable());
			mLoadFooter.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
