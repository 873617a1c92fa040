/*
 * Logs an init report carrying the SessionInfo app id; nothing is sent anywhere.
 */
package com.brilatra.sdk.state;

import com.brilatra.sdk.http.SessionInfo;
import com.brilatra.sdk.util.Logger;

/**
 * 初始化上报; 上报服务不属于本SDK, 这里只记录日志
 */
public class InitTracker {

    public static void reportInit() {
        Logger.info("report init, appId: " + SessionInfo.getAppId());
    }
}
