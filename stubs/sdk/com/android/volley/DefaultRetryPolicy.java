// Working replacement for the app's Volley fork: a fixed timeout.
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {

    /**
     * Volley's own default is 2500 ms.
     */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    private final int mTimeoutMs;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public DefaultRetryPolicy(int timeoutMs) {
        mTimeoutMs = timeoutMs;
    }

    @Override
    public int getCurrentTimeout() {
        return mTimeoutMs;
    }
}
