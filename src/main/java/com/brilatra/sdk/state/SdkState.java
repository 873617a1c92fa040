/*
 * Holds static runtime flags and the merchant info; onInitComplete is the one place that marks
 * init as done and tells the game.
 */
package com.brilatra.sdk.state;

import com.brilatra.sdk.net.model.AppDetail;

/**
 * SDK运行状态
 */
public class SdkState {

    /**
     * Volatile, so a flag set during init is seen by isInitialized on any thread.
     */
    private static volatile boolean initialized;
    private static boolean landscape;
    private static AppDetail.MerchantInfo merchant;
    private static boolean loggingIn;
    private static boolean roleSubmitting;

    /**
     * 初始化完成, 通知游戏初始化成功
     */
    public static void onInitComplete() {
        // Set before notifying, so the game's success callback already finds isInitialized true.
        initialized = true;
        CallbackNotifier.notifyInitSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLandscape(boolean landscape) {
        SdkState.landscape = landscape;
    }

    public static void setMerchant(AppDetail.MerchantInfo merchant) {
        SdkState.merchant = merchant;
    }

    public static void setLoggingIn(boolean loggingIn) {
        SdkState.loggingIn = loggingIn;
    }

    public static void setRoleSubmitting(boolean roleSubmitting) {
        SdkState.roleSubmitting = roleSubmitting;
    }
}
