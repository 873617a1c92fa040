/*
 * Posts through a new Handler on the main looper when called from any other thread, so only a
 * main-thread caller sees the task done before runOnMain returns.
 */
package com.brilatra.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * 在主线程执行, 已在主线程时立即执行
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
