/*
 * Runs background work on one shared pool of three threads. Callers reach the pool through
 * getInstance() and hand Runnables to execute(), which queues them while all three threads are
 * busy.
 */
package com.talmeria.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ConcurrentManager {
    private static final ConcurrentManager sInstance = new ConcurrentManager();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static ConcurrentManager getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
