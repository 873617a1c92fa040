/*
 * Wraps private SharedPreferences files obtained from AppContext. String values always use the
 * default file, while the boolean overloads can target any file by name.
 */
package com.brilatra.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilatra.sdk.core.AppContext;

/**
 * SDK的本地存储, 默认存于SDK自己的preferences文件
 */
public class PrefsStore {

    private static final String DEFAULT_FILE = "ml_sdk_prefs";

    private static SharedPreferences prefs(String file) {
        // Looked up on every call; MODE_PRIVATE keeps the file to this app.
        return AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs(DEFAULT_FILE).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk asynchronously, but a getString made right after already sees the
        // new value in memory.
        prefs(DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(DEFAULT_FILE, key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(DEFAULT_FILE, key, value);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }
}
