/*
 * Reads screen width and height in pixels from AppUtil's device display metrics, and launches the
 * system package installer for an APK Uri.
 */
package com.talmeria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 屏幕尺寸与安装包
 */
public class WindowUtil {

    public static int getScreenWidth(Context context) {
        return AppUtil.getDeviceDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return AppUtil.getDeviceDisplayMetrics(context).heightPixels;
    }

    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets a non-Activity context, such as the application, start the installer, which it can
        // only do in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
