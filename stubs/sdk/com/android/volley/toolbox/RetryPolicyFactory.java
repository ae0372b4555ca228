// Working replacement for the app's Volley fork: the timeouts of the three kinds of request.
package com.android.volley.toolbox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

public class RetryPolicyFactory {

    public enum RETRY_POLICY {
        NORMAL, MULTIPART, DOWNLOAD
    }

    public static RetryPolicy getRetryPolicy(RETRY_POLICY type) {
        switch (type) {
            case MULTIPART:
                return new DefaultRetryPolicy(30000);
            case DOWNLOAD:
                return new DefaultRetryPolicy(60000);
            default:
                return new DefaultRetryPolicy(10000);
        }
    }
}
