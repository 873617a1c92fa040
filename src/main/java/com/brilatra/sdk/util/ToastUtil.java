/*
 * Shows short toasts on the main thread through ThreadUtil; showError and showWarning also log the
 * text at warn and info level.
 */
package com.brilatra.sdk.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.brilatra.sdk.core.AppContext;

/**
 * Toast提示, 可在任意线程调用; 空消息不提示
 */
public class ToastUtil {

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showError(String msg) {
        // The text is logged even when it is empty, because the empty check happens only inside
        // show.
        Logger.warn(msg);
        show(msg);
    }

    public static void showWarning(String msg) {
        Logger.info(msg);
        show(msg);
    }
}
