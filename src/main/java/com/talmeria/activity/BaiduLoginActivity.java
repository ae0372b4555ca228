/*
 * Runs the wallet SDK's passport login inside a WebView and turns the resulting session cookie
 * into a login result. onCreate reads the passport host into a static field, builds the login URL
 * from it and loads it. When navigation reaches the redirect address given in the URL's u
 * parameter, the BDUSS cookie is pulled out, stored through LoginUtil, returned as the "token"
 * extra with RESULT_OK, passed to the static listener, and the activity finishes.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.wallet.LoginUtil;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.utils.LogUtil;

public class BaiduLoginActivity extends Activity {

    private WebView mWebView;
    public final static String KEY_PASSPORT_LOGIN = "login";
    public final static String KEY_PASSPORT_REG = "reg";
    /**
     * Set by the caller before starting this activity; cleared after a successful login so a stale
     * callback is not kept.
     */
    public static ILoginBackListener listener;
    /**
     * Filled in onCreate before buildUrl reads it, so buildUrl must not run earlier.
     */
    public static String API_HOST_PASSPORT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        API_HOST_PASSPORT = DebugConfig.getInstance(this).getWalletPassportHost();
        mWebView = new WebView(this);

        mWebView.setWebViewClient(new CustWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Clearing the cache makes each visit load the login page fresh.
        mWebView.clearCache(true);
        LogUtil.logd("url=" + buildUrl(0));
        mWebView.loadUrl(buildUrl(0));
        setContentView(mWebView);
    }

    /**
     * Mode 0 appends the login path, mode 1 the registration path, any other mode neither. The
     * query always carries tpl=bp, adapter=2, authsite=1 and u set to the redirect address that
     * onPageStarted watches for.
     */
    private String buildUrl(int mode) {
        String host = API_HOST_PASSPORT;
        Uri u = Uri.parse(host);
        Uri.Builder up = u.buildUpon();
        if (mode == 0) {
            up.appendPath(KEY_PASSPORT_LOGIN);
        } else if (mode == 1) {
            up.appendPath(KEY_PASSPORT_REG);
        }
        up.appendQueryParameter("tpl", "bp");
        up.appendQueryParameter("adapter", "2");
        up.appendQueryParameter("u", "http://www.baidu.com");
        up.appendQueryParameter("authsite", "1");
        return up.toString();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up events are consumed, but only the down event acts, so one press steps
        // back one page, or closes the screen when there is no history.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private class CustWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(KEY_PASSPORT_LOGIN, "onPageStarted():" + url);
            // Checking on page start catches the redirect before its page loads; by then the login
            // cookie is already set for that URL.
            if (url.startsWith("http://www.baidu.com")) {
                String loginCookie;
                String bduss;
                CookieManager cookieManager = CookieManager.getInstance();
                loginCookie = cookieManager.getCookie(url);
                Log.d(KEY_PASSPORT_LOGIN, "loginCookie received:" + !TextUtils.isEmpty(loginCookie));
                if (!TextUtils.isEmpty(loginCookie)) {
                    // Cookies come back as "name=value" pairs joined by ";", so each piece is
                    // checked on its own.
                    String[] cookie = loginCookie.split(";");
                    for (String cook : cookie) {
                        LogUtil.logd("cookie checked");
                        if (!TextUtils.isEmpty(cook) && cook.trim().startsWith("BDUSS=")) {
                            // Token value follows the "BDUSS=" prefix
                            int start = cook.indexOf("BDUSS=");
                            // indexOf runs on the untrimmed piece, so a leading space is skipped:
                            // for " BDUSS=abc" start is 1 and the substring from 7 is "abc".
                            bduss = cook.substring("BDUSS=".length() + start);
                            LoginUtil.setAccount(BaiduLoginActivity.this,
                                    bduss, 0);
                            Intent intent = new Intent();
                            intent.putExtra("token", bduss.trim());
                            setResult(RESULT_OK, intent);
                            if (listener != null && !TextUtils.isEmpty(bduss)) {
                                listener.onSuccess(0, bduss);
                            }
                            listener = null;
                            finish();
                        }
                    }
                }
                Log.d(KEY_PASSPORT_LOGIN, "loginCookie received:" + !TextUtils.isEmpty(loginCookie));
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                      SslError error) {
            // A page with a certificate error is not loaded at all.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    };
}
