/*
 * Builds a modal waiting dialog with no title, laid out in code: a spinning ProgressBar followed
 * by one line of text.
 */
package com.talmeria.common.ui.dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈和一行文字
 */
public class WaitingDialog extends Dialog {

    private WaitingDialog(Context context) {
        super(context);
    }

    /**
     * This is the only way to get an instance, since the constructor is private. The title feature
     * is requested before setContentView because the platform accepts window features only before
     * content is set.
     */
    public static WaitingDialog create(Context context, String message) {
        WaitingDialog dialog = new WaitingDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }
}
