/*
 * Shows short and long toasts with the application context from AppUtil. Each instance also keeps
 * one waiting dialog in mWaitingDialog and reuses it across showWaiting calls. That dialog is
 * built with the first context passed in, so later calls with another context show the same
 * dialog. showDialog builds a new alert each time.
 */
package com.talmeria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.talmeria.common.ui.dialog.core.AlertDialog;
import com.talmeria.common.ui.dialog.core.WaitingDialog;

/**
 * 提示：Toast、等待框和提示框
 */
public class DialogUtil {
    private WaitingDialog mWaitingDialog;

    public DialogUtil() {
    }

    public static void shortToast(String text) {
        Toast.makeText(AppUtil.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(int resId) {
        shortToast(AppUtil.getString(resId));
    }

    public static void longToast(String text) {
        Toast.makeText(AppUtil.getApplication(), text, Toast.LENGTH_LONG).show();
    }

    public void showWaiting(Context context, boolean cancelable) {
        if (mWaitingDialog == null) {
            mWaitingDialog = WaitingDialog.create(context, "请稍候...");
        }
        mWaitingDialog.setCancelable(cancelable);
        // Skips the show when the dialog is already showing, or when the context is an Activity
        // that is finishing.
        if (!mWaitingDialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            mWaitingDialog.show();
        }
    }

    public void hideWaiting(Context context) {
        // Does nothing when no dialog was made or it is hidden. The dialog is kept for the next
        // showWaiting.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 提示框：标题、确定按钮、可选的取消按钮及其点击回调、内容
     */
    public void showDialog(Context context, String title, String positiveText, String negativeText,
                           DialogInterface.OnClickListener listener, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        // A null negativeText gives a single-button dialog. Both buttons call the same listener,
        // which can tell them apart by its which argument.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener);
        }
        builder.show();
    }
}
