/*
 * Public entry point the game calls. One shared instance forwards each call, with its Activity and
 * SDKParams unchanged, to SdkManager's singleton, which does the actual work.
 */
package com.brilatra.sdk;

import android.app.Activity;

import com.brilatra.sdk.core.SdkManager;
import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.open.SDKParams;

/**
 * SDK对外入口, 各调用交给SdkManager处理
 */
public class MLWSdk {

    /**
     * Created eagerly when the class loads, and the constructor is private, so defaultSdk always
     * returns this one object.
     */
    private static final MLWSdk INSTANCE = new MLWSdk();

    public static MLWSdk defaultSdk() {
        return INSTANCE;
    }

    private MLWSdk() {
    }

    /**
     * Hands the receiver to SdkManager. The receiver's own constructor has already put its
     * subscribed methods into the event table.
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        SdkManager.getInstance().addReceiver(receiver);
    }

    public void initSdk(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().init(activity, sdkParams);
    }

    public void login(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().login(activity, sdkParams);
    }

    public void pay(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().pay(activity, sdkParams);
    }

    public void submitRoleData(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().submitRoleData(activity, sdkParams);
    }

    public void exit(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().exit(activity, sdkParams);
    }

    public void logout(Activity activity, SDKParams sdkParams) {
        SdkManager.getInstance().logout(activity, sdkParams);
    }
}
