/*
 * Groups string helpers: MD5 hashing through Md5Util, a sorted query-string builder and date
 * formatting.
 */
package com.brilatra.sdk.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class HashUtils {

    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE_TIME_SECONDS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 本地记录key中使用的固定串
     */
    public static final String SECRET = "ml_sdk_record";

    public static String hash(String text) {
        return Md5Util.md5(text);
    }

    /**
     * 按key顺序拼成k=v&k=v, 空值不参与
     */
    public static String toQueryString(TreeMap<String, String> map) {
        // TreeMap iterates in key order, so {b=2, a=1, c=""} yields "a=1&b=2", and an empty map
        // gives an empty string.
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                // The separator is added only before a kept pair, so skipped empty values leave no
                // stray &.
                if (result.length() > 0) {
                    result.append("&");
                }
                result.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return result.toString();
    }

    public static String formatDate(Date date, String pattern) {
        // Creates a new SimpleDateFormat on each call, with Locale.CHINA fixing the formatting
        // locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
