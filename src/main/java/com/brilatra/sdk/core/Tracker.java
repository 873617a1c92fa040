/*
 * Logging-only tracking. Every method writes one line through Logger and sends nothing, so calls
 * have no effect beyond the log.
 */
package com.brilatra.sdk.core;

import com.brilatra.sdk.open.UserExtraData;
import com.brilatra.sdk.util.Logger;

/**
 * 行为统计; 统计服务不属于本SDK, 这里只记录日志
 */
public class Tracker {

    /**
     * Single shared instance; the class keeps no state.
     */
    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void trackInit() {
        Logger.info("track: init");
    }

    public void trackLogin() {
        Logger.info("track: login");
    }

    public void trackPay(boolean validInfo) {
        Logger.info("track: pay, valid info: " + validInfo);
    }

    /**
     * String concatenation uses UserExtraData.toString, which lists every role field; a null
     * argument is logged as "null".
     */
    public void trackRoleData(UserExtraData data) {
        Logger.info("track: role data " + data);
    }

    public void trackLogoutFinish() {
        Logger.info("track: logout finish");
    }

    public void trackExit() {
        Logger.info("track: exit");
    }

    public void trackPermissionResult() {
        Logger.info("track: permission result");
    }

    public void trackUserCenter() {
        Logger.info("track: user center");
    }

    public void stopWebSvcReport() {
        Logger.info("track: stop report");
    }
}
