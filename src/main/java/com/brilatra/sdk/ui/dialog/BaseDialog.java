/*
 * Common AlertDialog base, and the type that ConfirmDialog callbacks receive.
 */
package com.brilatra.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * SDK对话框的基类
 */
public class BaseDialog extends AlertDialog {

    protected BaseDialog(Context context) {
        super(context);
    }
}
