/*
 * Every call, fast or not, moves lastClickTime, so calls at 1000, 1400 and 1800 ms return false,
 * true and true.
 */
package com.brilatra.sdk.util;

public class ClickUtil {

    private static final long MIN_INTERVAL = 500L;

    private static long lastClickTime;

    /**
     * 距上次调用不足500ms时为快速点击
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
