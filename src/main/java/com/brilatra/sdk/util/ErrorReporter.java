/*
 * Singleton whose init logs the package name and whose report logs the full stack trace at warn
 * level through Logger.
 */
package com.brilatra.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * 异常上报; 崩溃收集服务不属于本SDK, 这里只记录日志
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Logger.info("ErrorReporter init: " + context.getPackageName());
    }

    public void report(Throwable throwable) {
        Logger.warn("report: " + Log.getStackTraceString(throwable));
    }
}
