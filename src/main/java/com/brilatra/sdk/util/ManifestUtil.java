/*
 * Reads application meta-data by key through the package manager and falls back to a default.
 */
package com.brilatra.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, null);
    }

    /**
     * 读取application的meta-data, 没有该项时返回默认值; 数字值按字符串返回
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // containsKey lets a present entry win over the default, and String.valueOf turns a
            // numeric entry such as 1001 into "1001".
            if (metaData != null && metaData.containsKey(key)) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is printed, and the default is returned.
            e.printStackTrace();
        }
        return defValue;
    }
}
