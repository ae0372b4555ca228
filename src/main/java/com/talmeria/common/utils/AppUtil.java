/*
 * Keeps app-wide state in static fields. init stores the Application once, reads its version name
 * and code, and decides whether the build is a release by checking its signature. The push key
 * stays the debug key unless that check matches. getString and dpToPx use the stored application,
 * so init must run before them.
 */
package com.talmeria.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;

public class AppUtil {
    /**
     * Compared with Arrays.hashCode of the bytes from Utils.getAppSignature; only an exact match
     * marks the build as released.
     */
    private static final int RELEASE_SIGN = 739987672;

    private static Application application;
    private static String versionName;
    private static int versionCode;
    /**
     * Stays false unless init matches the signature, so isDebug returns true by default.
     */
    private static boolean released = false;
    private static String pushChannelId;
    private static String pushUserId;
    private static String pushKey;
    private static String pushAppId;

    /**
     * pushKey copies one of these keys at class load and again in init, so assigning a key after
     * init does not change getPushKey.
     */
    public static String PUSH_DEBUG_KEY = "YOUR_PUSH_DEBUG_KEY";
    public static String PUSH_RELEASE_KEY = "YOUR_PUSH_RELEASE_KEY";

    static {
        pushAppId = "YOUR_PUSH_APP_ID";
        pushUserId = "0";
        pushChannelId = "0";
        pushKey = PUSH_DEBUG_KEY;
    }

    /**
     * Only the first call has any effect: application is set before the lookup, so later calls are
     * ignored even if the lookup threw.
     */
    public static void init(Application appContext) {
        if (application == null) {
            application = appContext;
            try {
                PackageManager packageManager = application.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                    Signature sign = Utils.getAppSignature(appContext);
                    // A null signature counts as a debug build.
                    if (sign != null && Arrays.hashCode(sign.toByteArray()) == RELEASE_SIGN) {
                        released = true;
                        pushKey = PUSH_RELEASE_KEY;
                    } else {
                        pushKey = PUSH_DEBUG_KEY;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * 程序是否在debug版本下运行
     */
    public static boolean isDebug() {
        return !released;
    }

    public static boolean isReleased() {
        return released;
    }

    public static void exit(){
        System.exit(0);
    }
    public static String getString(int stringId) {
        return application.getString(stringId);
    }

    /**
     * 根据屏幕密度将dp转为像素
     */
    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to nearest: at density 1.5, 10 dp gives 15.5 and
        // becomes 15, while 3 dp gives 4.5 + 0.5 = 5.
        return (int) (dp * getDeviceDisplayMetrics(application).density + 0.5f);
    }

    /**
     * 获取屏幕信息
     */
    public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    public static String getPushChannelId() {
        return pushChannelId;
    }

    public static void setPushChannelId(String pushChannelId) {
        AppUtil.pushChannelId = pushChannelId;
    }

    public static String getPushUserId() {
        return pushUserId;
    }

    public static void setPushUserId(String pushUserId) {
        AppUtil.pushUserId = pushUserId;
    }

    public static String getPushAppId() {
        return pushAppId;
    }

    public static String getPushKey() {
        return pushKey;
    }

}
