/*
 * The owner must pair onStart with onStop, because a registered handler, and its context, stays in
 * EventCenter's static list until onStop runs.
 */
package com.talmeria.common.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 事件处理者：子类实现事件接口，onStart后收到该接口的事件，onStop后不再收到。
 * 事件在处理者的Looper上执行，默认为主线程。
 */
public class EventHandler extends Handler {
    protected Context mContext;

    public EventHandler(Context context) {
        this(context, Looper.getMainLooper());
    }

    public EventHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
    }

    public void onStart() {
        EventCenter.getInstance().register(this);
    }

    public void onStop() {
        EventCenter.getInstance().unregister(this);
    }
}
