/*
 * A two-way result: callback receives the response text, and onError receives an ErrorCode.
 */
package com.talmeria.common;

import com.talmeria.common.net.ErrorCode;

/**
 * 长连接服务请求的回调
 */
public interface TokenCallback {
    void callback(String content);

    void onError(ErrorCode code);
}
