/*
 * Lazily builds one default-configured Gson and returns that same instance on every call;
 * synchronized, so concurrent first calls still share one.
 */
package com.talmeria.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One Gson for the whole app: parsing server data, settings and cached entities.
 */
public class GsonUtil {

    private static Gson sGson;

    public static synchronized Gson createBuilder() {
        if (sGson == null) {
            sGson = new GsonBuilder().create();
        }
        return sGson;
    }
}
