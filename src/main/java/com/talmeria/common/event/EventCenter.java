/*
 * Keeps an ordered list of started EventHandlers. An event is delivered by calling, through
 * reflection, the single method of an Event interface on the handlers that implement it. notifyAll
 * reaches every match in registration order; notifyTail reaches only the newest match. A call runs
 * at once when the caller is on the handler's looper and is posted otherwise.
 */
package com.talmeria.common.event;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件中心：按事件接口把事件分发给已启动的处理者
 */
public class EventCenter {
    private static final EventCenter sInstance = new EventCenter();

    /**
     * Copy-on-write lets handlers start or stop during a delivery loop; the loop sees the list as
     * it was when it began.
     */
    private final List<EventHandler> mHandlers = new CopyOnWriteArrayList<EventHandler>();

    public static EventCenter getInstance() {
        return sInstance;
    }

    void register(EventHandler handler) {
        // A repeated onStart keeps the handler at its first position, so it does not become the
        // tail again.
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    void unregister(EventHandler handler) {
        mHandlers.remove(handler);
    }

    /**
     * 通知所有实现了该事件接口的处理者
     */
    public void notifyAll(Class<? extends Event> type, Object... args) {
        // The method is looked up before the loop, so an interface with zero or several methods
        // throws even when no handler matches.
        Method method = eventMethod(type);
        for (EventHandler handler : mHandlers) {
            if (type.isInstance(handler)) {
                deliver(handler, method, args);
            }
        }
    }

    /**
     * 只通知最后启动的、实现了该事件接口的处理者
     */
    public void notifyTail(Class<? extends Event> type, Object... args) {
        Method method = eventMethod(type);
        for (int i = mHandlers.size() - 1; i >= 0; i--) {
            EventHandler handler = mHandlers.get(i);
            if (type.isInstance(handler)) {
                deliver(handler, method, args);
                return;
            }
        }
    }

    private static Method eventMethod(Class<? extends Event> type) {
        Method[] methods = type.getDeclaredMethods();
        if (methods.length != 1) {
            throw new IllegalArgumentException(type.getName() + " must declare one method");
        }
        return methods[0];
    }

    /**
     * 在处理者的线程上调用；已在该线程上时直接调用
     */
    private void deliver(final EventHandler handler, final Method method, final Object[] args) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // Checked again when the call runs, because a posted call may run after onStop; a
                // stopped handler is skipped.
                if (!mHandlers.contains(handler)) {
                    return;
                }
                try {
                    method.invoke(handler, args);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        };
        if (Looper.myLooper() == handler.getLooper()) {
            call.run();
        } else {
            handler.post(call);
        }
    }
}
