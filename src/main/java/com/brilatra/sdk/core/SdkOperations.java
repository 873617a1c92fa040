/*
 * Operations SdkManager hands on to its implementation: one per public call, each with the
 * caller's Activity and SDKParams, plus two runtime permission hooks, one forwarding a permission
 * result and one starting a check.
 */
package com.brilatra.sdk.core;

import android.app.Activity;

import com.brilatra.sdk.open.SDKParams;

/**
 * SdkManager交给SdkDelegate执行的操作
 */
public interface SdkOperations {

    void init(Activity activity, SDKParams sdkParams);

    void login(Activity activity, SDKParams sdkParams);

    void pay(Activity activity, SDKParams sdkParams);

    void submitRoleData(Activity activity, SDKParams sdkParams);

    void logout(Activity activity, SDKParams sdkParams);

    void exit(Activity activity, SDKParams sdkParams);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onPermissionCheck(Activity activity);
}
