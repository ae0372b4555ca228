// Stand-in for the Baidu wallet SDK's GlobalUtils: toasts, and an activity's managed dialogs.
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class GlobalUtils {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 显示 activity 的对话框 id (其 onCreateDialog 建立); 正在关闭的 activity 不显示 */
	public static void safeShowDialog(Activity activity, int id, String msg) {
		if (!activity.isFinishing()) {
			activity.showDialog(id);
		}
	}

	/** 未显示过的对话框也可关闭 */
	public static void safeDismissDialog(Activity activity, int id) {
		try {
			activity.dismissDialog(id);
		} catch (IllegalArgumentException e) {
		}
	}
}
