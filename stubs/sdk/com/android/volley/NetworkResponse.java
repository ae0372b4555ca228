// Working replacement for the app's Volley fork: the HTTP status and body bytes of one answer.
package com.android.volley;

/**
 * Volley's also carries headers and notModified.
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
