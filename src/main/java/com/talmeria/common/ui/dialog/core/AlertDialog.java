/*
 * Subclasses the platform AlertDialog and its Builder, so the app builds its alert dialogs through
 * its own types.
 */
package com.talmeria.common.ui.dialog.core;

import android.content.Context;

/**
 * 应用统一的提示对话框
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
