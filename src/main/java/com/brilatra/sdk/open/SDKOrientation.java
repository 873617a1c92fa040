/*
 * Screen orientation choices a game passes in GameParamInfo.
 */
package com.brilatra.sdk.open;

public enum SDKOrientation {
    PORTRAIT,
    LANDSCAPE
}
