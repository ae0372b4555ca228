// Working replacement for the app's Volley fork: sends one request over HTTP and returns status and body.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;
import java.net.Proxy;

public interface HttpStack {

    /**
     * Volley's takes extra headers, returns Apache HttpResponse.
     */
    NetworkResponse performRequest(Request<?> request) throws IOException;

    /**
     * Fork addition: the proxy used by later requests; null for none.
     */
    void setProxy(Proxy proxy);
}
