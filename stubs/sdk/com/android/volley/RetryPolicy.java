// Working replacement for the app's Volley fork: the timeout a request is sent with (no retries).
package com.android.volley;

public interface RetryPolicy {

    /**
     * Volley's also has retry and getCurrentRetryCount.
     */
    int getCurrentTimeout();
}
