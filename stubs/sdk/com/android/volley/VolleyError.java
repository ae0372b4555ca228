// Working replacement for the app's Volley fork: any failure of a request.
package com.android.volley;

/**
 * Volley's also keeps the failed NetworkResponse.
 */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
