// Working replacement for the app's Volley fork: a small queue whose worker threads run requests through the
// Network and deliver results and errors on the main looper; a cancelled request is not delivered.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

    /**
     * Volley's default pool has four network threads, plus one cache thread.
     */
    private static final int WORKER_COUNT = 2;

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Cache mCache;
    private final Network mNetwork;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A plain FIFO; Volley orders requests by priority and then sequence number in a
     * PriorityBlockingQueue.
     */
    private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final Worker[] mWorkers = new Worker[WORKER_COUNT];

    public RequestQueue(Cache cache, Network network) {
        mCache = cache;
        mNetwork = network;
    }

    public void start() {
        stop();
        for (int i = 0; i < mWorkers.length; i++) {
            mWorkers[i] = new Worker("Volley-" + i);
            mWorkers[i].start();
        }
    }

    public void stop() {
        for (int i = 0; i < mWorkers.length; i++) {
            if (mWorkers[i] != null) {
                mWorkers[i].quit();
                mWorkers[i] = null;
            }
        }
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mQueue.add(request);
        return request;
    }

    /**
     * Volley also offers cancelAll(Object tag); here a tag match needs a filter.
     */
    public void cancelAll(RequestFilter filter) {
        List<Request<?>> requests;
        synchronized (mCurrentRequests) {
            requests = new ArrayList<Request<?>>(mCurrentRequests);
        }
        for (Request<?> request : requests) {
            if (filter.apply(request)) {
                request.cancel();
            }
        }
    }

    public Cache getCache() {
        return mCache;
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            response = request.parseNetworkResponse(networkResponse);
            // The cache is only written here; this queue never reads it back, unlike Volley's,
            // whose cache dispatcher answers from fresh entries before the network.
            if (response.isSuccess() && request.shouldCache() && mCache != null) {
                Cache.Entry entry = new Cache.Entry();
                entry.data = networkResponse.data;
                mCache.put(request.getCacheKey(), entry);
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private class Worker extends Thread {

        private volatile boolean mQuit;

        Worker(String name) {
            super(name);
            setDaemon(true);
        }

        void quit() {
            mQuit = true;
            interrupt();
        }

        @Override
        public void run() {
            while (!mQuit) {
                Request<?> request;
                try {
                    request = mQueue.take();
                } catch (InterruptedException e) {
                    continue;
                }
                process(request);
            }
        }
    }
}
