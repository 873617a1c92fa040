/*
 * Sends messages to android.util.Log under one tag; String.valueOf turns a null message into the
 * text null.
 */
package com.brilatra.sdk.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "MLWSdk";

    public static boolean isDebug() {
        // Follows the log level set for the tag, not the build type.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
