/*
 * Reads the MLW_CHANNEL meta-data entry and gives null when the application declares none.
 */
package com.brilatra.sdk.util;

import android.app.Activity;

public class ChannelUtil {

    /**
     * 渠道信息, 形如"mcId=..;scId=..", 来自meta-data MLW_CHANNEL
     */
    public static String getChannelInfo(Activity activity) {
        return ManifestUtil.getMetaData(activity, "MLW_CHANNEL");
    }
}
