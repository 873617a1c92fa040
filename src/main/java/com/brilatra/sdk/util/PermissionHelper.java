/*
 * Checks the phone-state permission before init and always ends in callback.retryInit. That
 * happens either at once or after the system's permission answer comes back through
 * handlePermissionResult.
 */
package com.brilatra.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 初始化前检查SDK所需的运行时权限
 */
public class PermissionHelper {

    /**
     * Matched in handlePermissionResult to pick out this helper's request.
     */
    public static final int REQUEST_CODE = 0x4d4c;

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public interface Callback {
        void retryInit();

        void retryInitAfterLogin();
    }

    private Callback callback;

    public PermissionHelper(Callback callback) {
        this.callback = callback;
    }

    /**
     * 已有权限时直接继续初始化, 否则申请权限, 结果由handlePermissionResult处理
     */
    public void checkPermissions(Activity activity) {
        // Before Android 6.0, permissions are granted at install time, so init continues directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.retryInit();
            return;
        }
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // A single missing permission triggers a request for the whole list.
                activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
                return;
            }
        }
        callback.retryInit();
    }

    /**
     * 无论是否授权都继续初始化, 未授权时相关设备信息留空
     */
    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not consulted, and results for any other request code are ignored.
        if (requestCode == REQUEST_CODE) {
            callback.retryInit();
        }
    }
}
