/*
 * General helpers: dp to pixel conversion with the application's display density, the app's first
 * signing Signature, MD5 through TextUtil, blank checks and minute:second text.
 */
package com.talmeria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 通用工具
 */
public class Utils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 instead of 4.
        return (int) (dp * AppUtil.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 应用的签名，取不到时为null
     */
    public static Signature getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is returned; a package that can't be found is swallowed and
            // also yields null.
            if (info.signatures != null && info.signatures.length > 0) {
                return info.signatures[0];
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static String getMD5(String str) {
        return TextUtil.md5(str);
    }

    public static boolean isEmptyOrBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 秒数转为“分:秒”，如150为02:30
     */
    public static String secondTimeToMinute(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
