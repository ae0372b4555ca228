// Working replacement for the app's Volley fork: runs a request through the HttpStack; a timeout becomes
// TimeoutError, other IO failure or a status outside 2xx a VolleyError.
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InterruptedIOException;

public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = mHttpStack.performRequest(request);
        } catch (InterruptedIOException e) {
            // SocketTimeoutException and HttpClient's ConnectTimeoutException
            throw new TimeoutError(e);
        } catch (IOException e) {
            // Unlike Volley, nothing is retried and every failure is a plain VolleyError rather
            // than NoConnectionError, ServerError or AuthFailureError.
            throw new VolleyError(e);
        }
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new VolleyError("HTTP " + response.statusCode + " for " + request.getUrl());
        }
        return response;
    }
}
