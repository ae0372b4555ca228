/*
 * Answers connectivity questions from the active network reported by the system
 * ConnectivityManager, reached through the application held by AppUtil. It also builds an HTTP
 * proxy from the JVM system properties. Each check asks for the active network afresh, so a result
 * reflects the moment of the call.
 */
package com.talmeria.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 网络状态
 */
public class NetUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppUtil.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no active network, so every check below returns false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean is3GConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 系统设置的HTTP代理，没有时为null
     */
    public static Proxy getProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (TextUtil.isEmpty(host)) {
            return null;
        }
        try {
            // A null or non-numeric port makes parseInt throw NumberFormatException, which is
            // turned into a null result like a missing host.
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port)));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
