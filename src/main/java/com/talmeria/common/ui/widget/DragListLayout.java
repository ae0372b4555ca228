/*
 * Adapts DragLayout to a ListView drag view, letting the outer layout take a vertical move only
 * when the list cannot scroll further that way. At the first item the list's top must be fully
 * shown, and at the last item its bottom must be fully shown; otherwise the list keeps the
 * gesture. setHeaderView supplies a view whose bottom, less an inner margin view's height,
 * replaces the attribute value as the background's base bottom.
 */
package com.talmeria.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragListLayout extends DragLayout {
	private View mHeaderView;
	private View mMarginView;
	public DragListLayout(Context context) {
		this(context, null);
	}

	public DragListLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A non-positive marginViewId keeps any earlier margin view.
	 */
	public void setHeaderView(View headerView, int marginViewId) {
		mHeaderView = headerView;
		if(marginViewId > 0) {
			mMarginView = headerView.findViewById(marginViewId);
		}
	}
	
	protected int getBackgroundBottom() {
		int backgroundBottom = 0;
		if(mHeaderView == null) {
			backgroundBottom = super.getBackgroundBottom();
		} else {
			int marginViewHeight = mMarginView == null?0:mMarginView.getHeight();
			// E.g. header bottom 400 and margin height 50 give 350, to which DragLayout adds the
			// drag view's top.
			backgroundBottom = mHeaderView.getBottom() - marginViewHeight;
		}
		return backgroundBottom;
	}
	
	protected boolean needInterceptTouchEvent(View dragView, int diffy,
			MotionEvent ev) {
		int totalItemCount = 0;
		if (dragView instanceof ListView) {
			ListView lv = (ListView) dragView;
			ListAdapter adapter = lv.getAdapter();
			if (adapter != null) {
				totalItemCount = adapter.getCount();
			}
			View headerView = lv.getChildAt(0);
			// The list is scrolled away from its first item, so only the end of the list can
			// release the gesture.
			if (lv.getFirstVisiblePosition() != 0) {
				// 列表未滑到最后一个元素时，不拦截触屏事件
				if (adapter == null
						|| lv.getLastVisiblePosition() != totalItemCount - 1) {
					return false;
				}
				View lastView = null;
				// Finds the child showing the last adapter position; if none matches, lastView
				// ends as the last child.
				for (int i = 0; i < lv.getChildCount(); i++) {
					lastView = lv.getChildAt(i);
					int position = lv.getPositionForView(lastView);
					if (position == totalItemCount - 1) {
						break;
					}
				}
				int lastViewBottom = lastView == null ? 0 : lastView.getBottom();
				// 最后一个元素未完全展示时，交给列表自己滚动
				if (lastViewBottom >= getHeight() - lv.getTop() && diffy >= 0
						|| lastViewBottom > getHeight() - lv.getTop() && diffy < 0) {
					return false;
				}
			} else {
				int headerViewTop = headerView == null ? 0 : headerView.getTop();
				// 第一个元素未完全展示时，交给列表自己滚动
				if (headerViewTop <= 0 && diffy <= 0
						|| headerViewTop < 0 && diffy > 0) {
					return false;
				}
			}
		}
		return super.needInterceptTouchEvent(dragView, diffy, ev);

	}

}
