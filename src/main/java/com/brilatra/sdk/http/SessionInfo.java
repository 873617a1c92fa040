/*
 * Process-wide static values attached to requests. All fields start null, and addCommonParams
 * copies whatever is current into a request map, so calling it before the setters run sends null
 * values.
 */
package com.brilatra.sdk.http;

import com.zenvivel.hgame.sdk.util.SystemSettings;

import java.util.Map;

/**
 * 当前游戏的会话参数, 每个请求都带上
 */
public class SessionInfo {

    private static final String PLATFORM_ID = "android";

    private static String appId;
    private static String appKey;
    private static String scId;
    private static String mcId;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        SessionInfo.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        SessionInfo.appKey = appKey;
    }

    public static String getScId() {
        return scId;
    }

    public static void setScId(String scId) {
        SessionInfo.scId = scId;
    }

    public static String getMcId() {
        return mcId;
    }

    public static void setMcId(String mcId) {
        SessionInfo.mcId = mcId;
    }

    public static String getPlatformId() {
        return PLATFORM_ID;
    }

    /**
     * 设备号, 设备信息收集后才有
     */
    public static String getDeviceId() {
        SystemSettings settings = SystemSettings.getShareInstance();
        // Null when SystemSettings has no shared instance yet; addCommonParams then puts a null
        // deviceId.
        return settings == null ? null : settings.getEquipmentId();
    }

    /**
     * 签名用的key, 即appKey
     */
    public static String getSignKey() {
        // Returns the same value as getAppKey; there is no separate signing key.
        return appKey;
    }

    /**
     * 当前游戏的key(优惠券limitGame按它匹配), 即appId
     */
    public static String getSessionKey() {
        // Returns the same value as getAppId.
        return appId;
    }

    /**
     * Overwrites any existing entries under these five keys in the given map.
     */
    public static void addCommonParams(Map<String, String> params) {
        params.put("appId", appId);
        params.put("platformId", PLATFORM_ID);
        params.put("mcId", mcId);
        params.put("scId", scId);
        params.put("deviceId", getDeviceId());
    }
}
