// Working replacement for the app's Volley fork: the server answered, but with an error code or an unreadable body.
package com.android.volley;

import com.talmeria.common.net.ErrorCode;

public class ResponseContentError extends VolleyError {

    private final ErrorCode mErrorCode;

    public ResponseContentError(ErrorCode errorCode) {
        super(String.valueOf(errorCode));
        mErrorCode = errorCode;
    }

    public ResponseContentError(ErrorCode errorCode, Throwable cause) {
        super(cause);
        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }
}
