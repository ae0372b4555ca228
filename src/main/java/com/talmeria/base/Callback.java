/*
 * A single-method interface that hands back one result of type T later.
 */
package com.talmeria.base;

/**
 * 异步结果回调
 */
public interface Callback<T> {
    void callback(T data);
}
