// Stand-in for the Baidu wallet SDK's LogUtil: writes to the platform log.
package com.baidu.wallet.core.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "BaiduWallet";

	public static void logd(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void errord(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
