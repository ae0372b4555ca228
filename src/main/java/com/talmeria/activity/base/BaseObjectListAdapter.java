/*
 * Adapts a caller-supplied list (mList) to a ListView, with a snapshot copy (mAdapterList) that
 * notifyDataSetChanged rebuilds and that backs getCount and getItem. Marker strings in mList stand
 * for a load-more footer row and an empty-state row. Click and scroll handlers act on these marker
 * rows. loadList starts the subclass's runLoadTask, and isLoading blocks further loads until
 * closeLoadingView or handError clears it. updateListData and prepareNotifyDataSetChange reshape
 * mList before a refresh. Swipe menus and animated row dismissal both work through the list view
 * set by setAbsListView and a SwipeBoardListViewTouchListener.
 */
package com.talmeria.activity.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talmeria.R;
import com.talmeria.base.Callback;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.ui.list.CommonLoadMoreImageView;
import com.talmeria.common.ui.list.CommonNoDataView;
import com.talmeria.common.ui.list.FeedLoadMoreView;
import com.talmeria.common.ui.list.PullDownView;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.Utils;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeBoardListViewTouchListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BaseObjectListAdapter extends ArrayAdapter implements PullDownView.UpdateHandle,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

	/**
	 * Marker kept in mList as the load-more footer row; handlers recognise it by an instanceof
	 * String check plus equals.
	 */
	public static final String MORE_OBJECT = "more object";
	/**
	 * Marker kept in mList as the empty-state row; clicks and long clicks on it do nothing.
	 */
	public static final String NO_DATA_OBJECT = "nodata object";
	public static final String STRING_MORE = "更多数据";
	public static final String STRING_NO_DATA= "没有更多数据了";
	public static final int UPDATE_LIST = 0;

	public CommonNoDataView mNoDataItem;
	public CommonLoadMoreImageView mLoadMoreItem;

	/**
	 * Reset to idle by notifyDataSetChanged, when the first item is at the top, and when the list
	 * is near its end.
	 */
	protected int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private DialogUtil dialogUtil = new DialogUtil();
	private boolean isShowNoMoreContent = true;

	/**
	 * 显示列表
	 */
	public List<Object> mList;

	/**
	 * 显示列表适配器数据
	 */
	public List<Object> mAdapterList = new ArrayList<Object>();

	/**
	 * 加载列表下拉刷新布局
	 */
	public PullDownView mPullView;
	/**
	 * Set only by loadList and cleared by closeLoadingView, so a second load is ignored until the
	 * first finishes or fails.
	 */
	public boolean isLoading = false;// 是否正在加载数据
	public Context context;

	/**
	 * loadDataList runs last, so getCount already reflects the given list before the adapter is
	 * attached. A null list gives zero rows here, but handError and updateListData dereference
	 * mList without a check.
	 */
	public BaseObjectListAdapter(Context context, PullDownView pv, List<Object> list) {
		mList = list;
		mPullView = pv;
		this.context = context;
		mNoDataItem = new CommonNoDataView(context);
		mNoDataItem.getImageLayout().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(400f)));
		mLoadMoreItem = new FeedLoadMoreView(context);
		mLoadMoreItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoadMoreItem.setText(STRING_MORE);

		loadDataList();
	}

	public void setLoadmoreItem(CommonLoadMoreImageView loadMoreItem) {
		this.mLoadMoreItem = loadMoreItem;
	}

	/**
	 * 是否能左右滑动的监听
	 */
	private boolean isOpenSwipeMenu = false;

	public void setOpenSwipeMenu(boolean isOpenSwipeMenu) {
		setOpenSwipeMenu(isOpenSwipeMenu, false);
	}

	private boolean isImmediate = false;

	/**
	 * setAbsListView must be called first, or this throws IllegalStateException. Enabling installs
	 * a new touch listener on the list view, and disabling closes any open menus before the
	 * listener is dropped.
	 */
	public void setOpenSwipeMenu(boolean isOpenSwipeMenu, boolean isImmediate) {
		if (null == getAbsListView()) {
			throw new IllegalStateException("Call setAbsListView() on this AnimateDismissAdapter before calling setAdapter()!");
		}
		if (isOpenSwipeMenu) {
			this.isImmediate = isImmediate;
			touchListener = new SwipeBoardListViewTouchListener(getAbsListView(),
					null, null, false, this, isImmediate);
			getAbsListView().setOnTouchListener(touchListener);
		} else {
			closeOpenView(null);
			touchListener = null;
			getAbsListView().setOnTouchListener(null);
		}
		// Set after closeOpenView, which closes open menus only while the flag is still on.
		this.isOpenSwipeMenu = isOpenSwipeMenu;
	}

	private AbsListView mListView;
	public void setAbsListView(AbsListView listView) {
		this.mListView = listView;
	}

	public AbsListView getAbsListView() {
		return mListView;
	}
	private OnDismissCallback mCallback;
	public void setDismissCallback(OnDismissCallback callback) {
		mCallback = callback;
	}

	public SwipeBoardListViewTouchListener touchListener;

	public void animateDismiss(final int position) {
		animateDismiss(Arrays.asList(position));
	}

	/**
	 * The positions are copied because the callback runs later, after the animation. Visible rows
	 * collapse together and the callback then runs. An exception thrown there is swallowed. If no
	 * row is on screen, the callback runs at once without that guard.
	 */
	public void animateDismiss(final Collection<Integer> positions) {

		List<Integer> positionsCopy = new ArrayList<Integer>(positions);

		if (null == getAbsListView()) {
			throw new IllegalStateException("Call setAbsListView() on this AnimateDismissAdapter before calling setAdapter()!");
		}

		List<View> views = getVisibleViewsForPositions(positionsCopy);
		if (!views.isEmpty()) {
			List<Animator> animators = new ArrayList<Animator>();
			for (View view : views) {
				animators.add(createAnimatorForView(view));
			}
			AnimatorSet set = new AnimatorSet();
			Animator[] animatorsArray = new Animator[animators.size()];
			for (int i = 0; i < animatorsArray.length; i++) {
				animatorsArray[i] = animators.get(i);
			}

			set.playTogether(animatorsArray);
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					try {
						invokeCallback(positionsCopy);
					} catch (Exception e) {
					}
				}
			});
			set.start();
		} else {
			invokeCallback(positionsCopy);
		}
	}

	/**
	 * Sorts ascending and then fills the array back to front, so the callback gets descending
	 * positions. For example {2,7,4} becomes [7,4,2], so removing by index one after another never
	 * shifts a later index. setDismissCallback must have been called, because mCallback is used
	 * without a check.
	 */
	private void invokeCallback(Collection<Integer> positions) {
		ArrayList<Integer> positionsList = new ArrayList<Integer>(positions);
		Collections.sort(positionsList);
		int[] dismissPositions = new int[positionsList.size()];
		for (int i = 0; i < positionsList.size(); i++) {
			dismissPositions[i] = positionsList.get(positionsList.size() - 1 - i);
		}
		mCallback.onDismiss(getAbsListView(), dismissPositions);
	}

	/**
	 * Only children attached to the list view are checked, so positions scrolled off screen get no
	 * animation.
	 */
	private List<View> getVisibleViewsForPositions(Collection<Integer> positions) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < getAbsListView().getChildCount(); i++) {
			View child = getAbsListView().getChildAt(i);
			if (positions.contains(getAbsListView().getPositionForView(child))) {
				views.add(child);
			}
		}
		return views;
	}

	/**
	 * Animates the row's layout height from its measured height down to 0. The end listener pins
	 * it at 0, and because the layout params object is changed in place, the view keeps that
	 * height afterwards.
	 */
	private Animator createAnimatorForView(final View view) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		final int originalHeight = view.getHeight();

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				assert lp != null;
				lp.height = 0;
				view.setLayoutParams(lp);
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				assert lp != null;
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				view.setLayoutParams(lp);
			}
		});
		return animator;
	}

	@Override
	public int getCount() {
		// Counts the snapshot, not mList, so edits to mList appear only after notifyDataSetChanged
		// copies them over.
		return mAdapterList == null ? 0 : mAdapterList.size();
	}

	@Override
	public Object getItem(int i) {
		// Out-of-range and negative indexes return null instead of throwing.
		if (mAdapterList == null || i < 0 || i >= mAdapterList.size()) {
			return null;
		}

		return mAdapterList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * 加载列表
	 */
	private void loadDataList() {
		// Marker rows are copied too. A list holding only NO_DATA_OBJECT therefore counts as not
		// empty and leaves mNoMoreContent false.
		mAdapterList.clear();
		if (mList != null)
			mAdapterList.addAll(mList);
		// 当前数据列表为空，在加载数据
		mNoMoreContent = mAdapterList.isEmpty();
	}

	/**
	 * 加载Adapter
	 */
	@Override
	public void notifyDataSetChanged() {
		// Order matters: open menus close, the snapshot is rebuilt, the super notification runs,
		// and swiping is then re-enabled. Swiping is always re-enabled here, because the scroll
		// state was just forced to idle.
		mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

		closeOpenView(null);
		loadDataList();
		super.notifyDataSetChanged();
		if (isOpenSwipeMenu && touchListener != null) {
			touchListener.setEnabled(mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? true : false);
		}
	}

	//-----------------------------------------------------------------
	// 抽象方法
	//-----------------------------------------------------------------

	/**
	 * 获取显示界面，当item被创建时，自定调用
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */

	@Override
	public abstract View getView(final int position, View convertView, ViewGroup parent);

	/**
	 * 子类加载列表数据
	 *
	 * @param isloadmore
	 */
	public abstract void runLoadTask(final boolean isloadmore);

	/**
	 * 当item被点击时，调用该方法
	 *
	 * @param position
	 */
	public abstract void clickItem(int position);

	/**
	 * 加载数据
	 *
	 * @param isloadmore
	 *            是否加载更多数据
	 */
	public void loadList(boolean isloadmore) {
		// Offline, nothing loads and isLoading is left alone. handError(null) is posted after the
		// pull view's limit delay so the refresh indicator still ends.
		if (NetUtil.isNetworkConnected()) {
			if (!isLoading) {
				isLoading = true;
				runLoadTask(isloadmore);
			}
		} else {
			// new Handler() binds to the calling thread's Looper, so this path must run on a
			// thread that has one, such as the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					handError(null);
				}
			}, mPullView.getLimit());
		}
	}

	/**
	 * 重新加载当前页面
	 */
	public void onUpdate() {
		// A pull-to-refresh reloads from scratch rather than appending.
		loadList(false);
	}

	@Override
	public void onEndUpdate() {
	}

	/**
	 * 错误响应
	 */
	public void handError(APIError e) {
		// When mList is empty or starts with the empty marker, the empty row is ensured and
		// switched to no-data or no-network mode. Otherwise only an offline toast is shown. The
		// finally block always clears isLoading, even if a toast or the error lookup throws.
		try {
			logError(e);
			// 列表数据为空
			if (mList.isEmpty() || (mList.get(0) instanceof String && mList.get(0).equals(NO_DATA_OBJECT))) {
				if (mList.isEmpty()) {
					mList.add(NO_DATA_OBJECT);
				}

				if (NetUtil.isNetworkConnected()) {
					mNoDataItem.setNoDataMode(R.drawable.common_empty_icon, -1907231);
				} else {
					mNoDataItem.setNoNetMode();
					dialogUtil.shortToast("网络连接失败");
				}
				// 显示加载更多图标
				if (mList.contains(MORE_OBJECT)) {
					mLoadMoreItem.setNormalMode();
				}
				notifyDataSetChanged();
			} else {
				if (!NetUtil.isNetworkConnected()) {
					dialogUtil.shortToast("网络连接失败");
				}
			}

			if (e != null) {
				ErrorCode errorCode = e.getErrorCode();
				dialogUtil.shortToast(errorCode.getErrorInfo());
			}
		} finally {
			closeLoadingView();
		}
	}

	/**
	 * 关闭加载更多
	 */
	public void closeLoadingView() {
		// isLoading is cleared first, so a later failure in this method, which is swallowed, still
		// allows the next load. The footer text is reset to the load-more text unless it currently
		// shows the no-more-data text.
		try {
			isLoading = false;
			mPullView.endUpdate(new Date());

			// 显示更多加载图标
			if (mList.contains(MORE_OBJECT)) {
				mLoadMoreItem.setNormalMode();
				if (!mLoadMoreItem.getTagText().equals(STRING_NO_DATA)) {
					mLoadMoreItem.setText(STRING_MORE);
				}
			}
			if (!NetUtil.isNetworkConnected()) {
				mNoDataItem.setNoNetMode();
			}
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Appends or replaces without filtering duplicates.
	 */
	public int updateListData(List list, boolean isLoadMore) {
		return updateListData(list, isLoadMore, false);
	}

	/**
	 * Remembers items added with de-duplication on, by equals/hashCode. It is cleared on every
	 * refresh, so load-more pages are filtered against everything kept since the last refresh.
	 */
	HashSet set = new HashSet();

	/**
	 * 更新列表数据
	 *
	 * @param list
	 *            数据
	 * @param isLoadMore
	 *            是否加载更多数据
	 */
	public int updateListData(List list, boolean isLoadMore, boolean suppUnDuplicate) {
		// Returns how many items were actually added. For example, with mList [a,b,MORE], set
		// {a,b} and a load-more of [b,c] with de-duplication, MORE is removed, c is appended, and
		// the method returns 1.
		int i = 0;
		if (list != null && !list.isEmpty()) {
			// 加载更多数据
			if (isLoadMore) {
				// The footer marker is removed so new items follow the real rows.
				// prepareNotifyDataSetChange adds it back when needed.
				mList.remove(MORE_OBJECT);
				if (suppUnDuplicate) {
					List newList = new ArrayList();
					for (Iterator iter = list.iterator(); iter.hasNext(); ) {
						// 去掉已加载过的重复数据
						Object item = iter.next();
						if (set.add(item)) {
							newList.add(item);
						}
					}
					mList.addAll(newList);
					i = newList.size();
				} else {
					mList.addAll(list);
					i = list.size();
				}

			} else {
				// 加载最新数据
				mList.clear();

				if (suppUnDuplicate) {
					// A refresh forgets earlier pages, so duplicates are checked only within the
					// new page.
					set.clear();
					List newList = new ArrayList();
					for (Iterator iter = list.iterator(); iter.hasNext(); ) {
						// 去掉重复数据
						Object item = iter.next();
						if (set.add(item)) {
							newList.add(item);
						}
					}
					mList.addAll(newList);
					i = newList.size();
				} else {
					mList.addAll(list);
					i = list.size();
				}
			}
		}else{
			// An empty refresh clears the list and the dedup set unless the list already holds
			// just the empty marker. An empty load-more leaves mList unchanged. Both return 0.
			if (!isLoadMore) {
				if (!(mList.size()==1 && mList.contains(NO_DATA_OBJECT))) {
					set.clear();
					mList.clear();
				}

			}
		}

		return i;
	}

	public void prepareNotifyDataSetChange(boolean hasMore) {
		// Defaults to load-more, so the no-more-data footer may be shown.
		prepareNotifyDataSetChange(hasMore, true);
	}

	/**
	 * Written only by loadDataList. While true, onScroll never flags the end of the list.
	 */
	private boolean mNoMoreContent;

	/**
	 * 是否由更多数据
	 *
	 * @param hasMore
	 *            是否还有更多数据
	 */
	public void prepareNotifyDataSetChange(boolean hasMore, boolean isloadmore) {
		// Adjusts marker rows and footer text but does not notify. An empty list gets the empty
		// marker. When hasMore is true, a footer is added unless the empty marker is present. On a
		// final load-more page, a footer showing the no-more-data text is added instead. Taps and
		// scroll-to-end ignore that footer because its text no longer equals STRING_MORE.
		if (mList.isEmpty()) {
			// 显示空布局
			mList.add(NO_DATA_OBJECT);
			mNoDataItem.setNoDataMode(R.drawable.common_empty_icon, -4276546);
		} else {
			if (hasMore) {
				// 显示加载更多图标
				if (!mList.isEmpty() && !mList.contains(NO_DATA_OBJECT)) {
					mList.add(MORE_OBJECT);
				}
				mLoadMoreItem.setNormalMode();
				mLoadMoreItem.setText(STRING_MORE);
			} else {
				if (mList.contains(NO_DATA_OBJECT)) {
					// 没有消息
					mNoDataItem.setNoDataMode(R.drawable.common_empty_icon, -4276546);
				}
				// 是否显示没有更多内容了
				if (isloadmore&&isShowNoMoreContent) {
					if (mList.size() > 0 && !mList.contains(NO_DATA_OBJECT) && !mList.contains(MORE_OBJECT)) {
						mList.add(MORE_OBJECT);
					}
					mLoadMoreItem.setNormalMode();
					mLoadMoreItem.setText(STRING_NO_DATA);
				}
			}
		}
	}

	/**
	 * 错误日志
	 *
	 * @param e
	 */
	private void logError(APIError e) {
		// A null error, as posted by the offline path of loadList, logs nothing.
		if (e != null) {
			try {
				Log.e("handError ", e.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			e.printStackTrace();
		}
	}

	/**
	 * return false may trigger other listener
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions are shifted past header views, and headers and marker rows give false. mList
		// is indexed directly here, not the snapshot. Any exception, including a parent that is
		// not a ListView, also returns false.
		try {
			closeOpenView(null);
			boolean flag = false;
			// 根据当前列表是否为空，作不同的处理
			if (mList != null && !mList.isEmpty()) {
				// header数量
				if (((ListView) parent).getHeaderViewsCount() > 0) {
					// 如果点击事件属于header响应事件，则返回
					if (position < ((ListView) parent).getHeaderViewsCount()) {
						return flag;
					} else if ((position - ((ListView) parent).getHeaderViewsCount()) >= 0) {
						position = position - ((ListView) parent).getHeaderViewsCount();
					}
				}

				Object msg = mList.get(position);
				if ((msg instanceof String && msg.equals(MORE_OBJECT))
						|| (msg instanceof String && msg.equals(NO_DATA_OBJECT))) {

				} else {
					flag = longClick(position);
				}

			}

			return flag;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Hook for subclasses; returning true consumes the long click.
	 */
	public boolean longClick(int position) {
		return false;
	}

	/**
	 * 点击处理事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


		// Tapping the footer starts a load-more only while it shows the load-more text.
		// loadList(true) still ignores the tap if a load is already running. The index check
		// against mList guards taps on rows beyond it.
		try {
			closeOpenView(null);
			// 根据当前列表是否为空，作不同的处理
			if (mList != null && !mList.isEmpty()) {
				// header数量
				if (((ListView) parent).getHeaderViewsCount() > 0) {
					// 如果点击事件属于header响应事件，则返回
					if (position < ((ListView) parent).getHeaderViewsCount()) {
						return;
					} else if ((position - ((ListView) parent).getHeaderViewsCount()) >= 0) {
						position = position - ((ListView) parent).getHeaderViewsCount();
					}
				}

				if (position < mList.size()) {
					Object data = mList.get(position);
					if (data instanceof String && data.equals(MORE_OBJECT)) {
						// 显示加载更多图标
						if (mLoadMoreItem.getTagText() != null && mLoadMoreItem.getTagText().equals(STRING_MORE)) {
							mLoadMoreItem.setLoadingMode();
							loadList(true);
						}
					} else if (data instanceof String && data.equals(NO_DATA_OBJECT)) {

					} else {
						try {
							clickItem(position);
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing unless swipe menus are enabled and a touch listener exists.
	 */
	public void closeOpenView(Callback<Boolean> callback) {
		if (isOpenSwipeMenu && touchListener != null) {
			touchListener.closeAllOpenedViews(callback);
		}
	}

	public boolean isOpenView() {
		return isOpenSwipeMenu && touchListener != null && touchListener.menuOpen;
	}

	/**
	 * Only affects prepareNotifyDataSetChange when the last page of a load-more has arrived.
	 */
	public void showNoMoreContent(boolean isshow) {
		isShowNoMoreContent=isshow;
	}

	private IOnScrollToEnd iOnScrollToEnd;

	public interface IOnScrollToEnd {
		public void OnScrollToLastItem();
	};

	public void setIOnScrollToLastItem(IOnScrollToEnd iOnScrollToEnd) {
		this.iOnScrollToEnd = iOnScrollToEnd;
	}

	private boolean isEnd;

	/**
	 * isEnd is true within one row of the end. For example, first 10, visible 8, total 19 gives 18
	 * >= 18. The scroll-to-end callback fires on every scroll event while near the end, and
	 * retrievable records this for onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			mPullView.invalidate();
			isEnd = firstVisibleItem + visibleItemCount >= totalItemCount -1;
			if (firstVisibleItem == 0) {
				mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			}
			if (mList != null) {
				// 当前数据列表为空，在加载数据
				boolean listFlag = !mNoMoreContent;
				// 如果当前界面显示最后一条，则加载更多数据
				if (listFlag && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {

					if (iOnScrollToEnd != null) {
						iOnScrollToEnd.OnScrollToLastItem();
					}
					retrievable = true;
				} else {
					retrievable = false;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Set by onScroll near the end and consumed once the scroll comes to rest.
	 */
	private boolean retrievable;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch scroll closes menus, and swiping is allowed only while idle. When scrolling
		// stops near the end with the footer showing the load-more text, one load-more starts and
		// retrievable is reset so the same stop doesn't trigger again.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			closeOpenView(null);
		}
		if (isOpenSwipeMenu && touchListener != null) {
			touchListener.setEnabled(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? true : false);
		}
		if (isOpenSwipeMenu && touchListener != null && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			touchListener.disallowSwipe();
		}
		mScrollState = scrollState;

		if (mList != null) {
			if (isEnd) {
				mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			} else {
				mScrollState = scrollState;
			}
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (retrievable) {
					retrievable = false;
					// 如果列表屏幕显示最后一条，则加载更多数据
					if (mList.contains(MORE_OBJECT)) {
						// 显示更多加载的图标
						if (mLoadMoreItem.getTagText().equals(STRING_MORE)) {
							mLoadMoreItem.setLoadingMode();
							// 加载更多数据
							loadList(true);
						}
					}
				}

			}
		}
	}
	/**
	 * 当列表持有的数据为0时，更新view
	 */
	public void handEmptyLoad() {
		// Only acts on an empty list. Online, it starts a pull refresh; offline, the empty row
		// switches to no-network mode.
		if (mList.isEmpty()) {
			// /显示空
			mList.add(NO_DATA_OBJECT);
			if (NetUtil.isNetworkConnected()) {
				mPullView.update();
			} else {
				mNoDataItem.setNoNetMode();
			}
			notifyDataSetChanged();
		}
	}
}
