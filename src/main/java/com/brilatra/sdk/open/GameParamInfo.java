/*
 * The game's startup parameters: the app identity pair and the screen orientation.
 */
package com.brilatra.sdk.open;

/**
 * 游戏初始化参数
 */
public class GameParamInfo {

    private String appId;
    private String appKey;
    private SDKOrientation orientation;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public SDKOrientation getOrientation() {
        return orientation;
    }

    /**
     * Null until set; nothing here supplies a default orientation.
     */
    public void setOrientation(SDKOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        // appKey is left out, so logging this object does not print the key.
        return "GameParamInfo{appId='" + appId + "', orientation=" + orientation + '}';
    }
}
