// Stand-in for Baidu's NLog page tracker: records nothing; nothing is sent anywhere.
package com.baidu.common.nlog;

import android.content.Context;
import android.support.v4.app.Fragment;

public class NLog {
    public static void follow(Context context, String pageName) {
    }

    public static void follow(Context context) {
    }

    public static void onResume(Fragment fragment, String pageName) {
    }

    public static void onPause(Fragment fragment) {
    }
}
