/*
 * Exposes the app id from SessionInfo and the voucher switch that setOpen records from the init
 * result; the switch is static even though callers reach it through a singleton.
 */
package com.brilatra.sdk.state;

import com.brilatra.sdk.http.SessionInfo;

/**
 * 初始化下发的功能开关
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    private static boolean open;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return SessionInfo.getAppId();
    }

    public static void setOpen(boolean open) {
        SdkConfig.open = open;
    }

    /**
     * 代金券功能是否开启, 即初始化结果中的open
     */
    public static boolean hasVoucherFunction() {
        return open;
    }

    public static boolean hasShareEvent() {
        // Returns false in every case.
        return false;
    }
}
