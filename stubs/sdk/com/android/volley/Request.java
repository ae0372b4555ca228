// Working replacement for the app's Volley fork: one request, its url, tag, timeout and cancel flag.
package com.android.volley;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        /**
         * Only GET and POST; Volley also has DEPRECATED_GET_OR_POST (-1), PUT, DELETE, PATCH and
         * more.
         */
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Fork addition: the url may be replaced before the request is queued.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public String getCacheKey() {
        return mUrl;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The POST body; empty unless a subclass sends one.
     */
    public byte[] getBody() throws IOException {
        // Volley's getBody encodes getParams and gives null when there are none; this class has no
        // getParams.
        return new byte[0];
    }

    /**
     * Runs on a worker thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Runs on the main thread.
     */
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
