/*
 * Generic list adapter over ArrayAdapter's mItems that adds a data state (loading, error, empty,
 * normal and others) and optional duplicate filtering. The insert and append methods change mItems
 * while holding the adapter's lock, then recompute the state from the item count and notify the
 * list. When isItemUnDuplicate is set, each new item is checked with compare against the current
 * items and skipped if one matches. getEmptyViewType and getEmptyView let the list show a
 * placeholder that fits the state while no items exist, and subclasses supply getView and the
 * loading logic.
 */
package com.talmeria.activity.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talmeria.R;
import com.talmeria.common.net.ErrorCode;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.Collection;
import java.util.List;

/**
 * 基本ListView适配器
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {
    
    protected final Context mContext;

    protected ErrorCode error;

    /**
     * Starts as LOADING, so an empty list shows the loading placeholder until data or an error
     * arrives.
     */
    private int currentState = DataState.LOADING;

    private Boolean isItemUnDuplicate = false;

    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    public BaseListAdapter(Context context, Boolean isItemUnDuplicate) {
        this(context);
        this.isItemUnDuplicate = isItemUnDuplicate;
    }

    /**
     * Lets callers set states such as NO_POSITION or NET_ERROR, which nothing else here assigns.
     */
    public void setDataState(int state) {
        this.currentState = state;
        notifyDataSetChanged();
    }

    public int getCurrentState() {
        return currentState;
    }

    public int size() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * 插入数据到数据列表
     * 
     * @param index 指定位置
     * @param item 待插入的Item
     */
    public final void insert(int index, T item) {
        if (item == null) {
            return;
        }
        synchronized (this) {
            // Linear scan over every current item. For example, with [A, B], insert(0, B) changes
            // nothing, while insert(0, C) gives [C, A, B].
            if (isItemUnDuplicate) {
                int count = mItems.size();
                int i = 0;
                for (; i < count; i++) {
                    if (compare(item, mItems.get(i))) {
                        break;
                    }
                }
                // 没有重复的项才去增加
                if (i >= count) {
                    mItems.add(index, item);
                }
            } else {
                mItems.add(index, item);
            }
        }
        // Runs even when the item was skipped, and overwrites ERROR or LOADING with NORMAL or
        // EMPTY based on size.
        refreshCurrentState();
        notifyDataSetChanged();
    }

    /**
     * 插入数据到数据列表中
     * 
     * @param index 指定位置
     * @param items 待插入数据列表
     */
    public final void insert(int index, Collection<? extends T> items) {
        synchronized (this) {
            if (items != null && !items.isEmpty()) {
                if (isItemUnDuplicate) {
                    int count;
                    for (T item : items) {
                        count = mItems.size();
                        int i = 0;
                        // Compares against items already added in this same call too, so
                        // duplicates inside the collection are dropped.
                        for (; i < count; i++) {
                            T myItem = mItems.get(i);
                            if (compare(item, myItem)) {
                                break;
                            }
                        }

                        // 没有重复的项才去增加
                        if (i >= count) {
                            // index++ keeps the items in their given order. Inserting [C, D] at 0
                            // into [A] gives [C, D, A]; if D is already present, the result is [C,
                            // A].
                            mItems.add(index++, item);
                        }
                    }
                } else {
                    // Without filtering, the whole collection goes in at once, duplicates
                    // included.
                    mItems.addAll(index, items);
                }
            }
        }
        refreshCurrentState();
        notifyDataSetChanged();
    }

    /**
     * 添加数据到数据列表尾部,如果适配器数据不允许重复项，会过滤重复的数据。
     * 
     * @param items 项
     */
    public void append(Collection<? extends T> items) {
        // A null or empty collection still refreshes the state, so an empty adapter in LOADING
        // becomes EMPTY.
        if (items == null || items.isEmpty()) {
            // do nothing
        } else {
            synchronized (this) {
                if (isItemUnDuplicate) {
                    int count;
                    for (T item : items) {
                        count = mItems.size();
                        int i = 0;
                        for (; i < count; i++) {
                            T myItem = mItems.get(i);
                            if (compare(item, myItem)) {
                                break;
                            }
                        }

                        // 没有重复的项才去增加
                        if (i >= count) {
                            mItems.add(item);
                        }
                    }
                } else {
                    mItems.addAll(items);
                }

            }
        }
        refreshCurrentState();
        notifyDataSetChanged();
    }

    /**
     * append model data
     * 
     * @param item 数据对象
     */
    public void append(T item) {
        // Unlike the collection overload, a null item leaves the state and listeners untouched.
        if (item == null) {
            // do nothing
        } else {
            synchronized (this) {
                if (isItemUnDuplicate) {
                    int count = mItems.size();
                    int i = 0;
                    for (; i < count; i++) {
                        if (compare(item, mItems.get(i))) {
                            break;
                        }
                    }
                    // 没有重复的项才去增加
                    if (i >= count) {
                        mItems.add(item);
                    }
                } else {
                    mItems.add(item);
                }
            }
            refreshCurrentState();
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新当前列表的状态.
     */
    private void refreshCurrentState() {
        if (mItems.size() > 0) {
            this.currentState = DataState.NORMAL;
        } else {
            this.currentState = DataState.EMPTY;
        }
    }

    /**
     * 重置数据列表，设置到初始化状态<br/>
     * 注：该方法将清空数据
     */
    public void reset() {
        synchronized (this) {
            mItems.clear();
            // reset gives LOADING and clear gives EMPTY, so getEmptyView shows the loading layout
            // or the no-data layout.
            currentState = DataState.LOADING;
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            mItems.clear();
            currentState = DataState.EMPTY;
            notifyDataSetChanged();
        }
    }

    protected boolean compare(T data1, T data2) {
        // A null on either side never matches, so nulls never count as duplicates; subclasses can
        // override this to compare by key.
        return (data1 == null || data2 == null) ? false : data1.equals(data2);
    }

    /**
     * 通知adapter将数据改为错误状态
     * 
     * @param what 错误信息
     */
    public void notifyError(ErrorCode what) {
        this.error = what;
        this.currentState = DataState.ERROR;
        notifyDataSetChanged();
    }

    public int getEmptyViewType() {
        // A placeholder type is returned only with zero items and one of the five listed states.
        // For example, 0 items in ERROR returns 1, while NORMAL or any items return -1.
        boolean empty = getCount() == 0;
        if (empty
                && (currentState == DataState.LOADING
                        || currentState == DataState.EMPTY
                        || currentState == DataState.ERROR
                        || currentState == DataState.NO_POSITION || currentState == DataState.NET_ERROR)) {
            return currentState;
        }
        return -1;
    }

    public View getEmptyView(ViewGroup parent, View convertView,
            int currentState) {
        View v = convertView;
        if (convertView == null) {
            // Only ERROR, EMPTY and LOADING have layouts, so other states return null when there
            // is no convertView. View.inflate with a non-null parent attaches the layout to parent
            // and returns parent itself.
            switch (currentState) {
                case DataState.ERROR:
                    v = View.inflate(mContext, R.layout.vw_list_error, parent);
                    break;
                case DataState.EMPTY:
                    v = View.inflate(mContext, R.layout.vw_nodata, parent);
                    break;
                case DataState.LOADING:
                    v = View.inflate(mContext, R.layout.vw_list_loading, parent);
                    break;
            }
        }
        return v;
    }

    @Override
    public abstract View getView(int position, View convertView,
            ViewGroup parent);

    public abstract boolean isBackwardLoadEnable();

    public abstract void load(boolean isBackward, boolean isFromCache);

    public boolean isForwardLoadEnable() {
        return false;
    }

    /**
     * getEmptyViewType returns these codes directly, so they also serve as empty-view type ids.
     */
    public interface DataState {
        int LOADING = 0;
        int ERROR = 1;
        int EMPTY = 2;
        int NORMAL = 3;
        int NO_POSITION = 4;
        int NET_ERROR = 5;
    }

    public boolean isLoading() {
        return currentState == DataState.LOADING;
    }

    /**
     * 获取数据列表
     * 
     * @return 列表数据集
     */
    public List<T> getDataSet() {
        // Returns the backing list itself; changes made through it skip the state refresh and
        // notification.
        return mItems;
    }
}
