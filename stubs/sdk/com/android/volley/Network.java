// Working replacement for the app's Volley fork: performs one request and returns a 2xx answer or throws.
package com.android.volley;

public interface Network {

    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
