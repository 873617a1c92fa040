/*
 * Reads the host app's label and version code. When the phone-state permission is held, it fills
 * an InitRequest with device fields from SystemSettings and marks the device info as collected in
 * AccountCache.
 */
package com.brilatra.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.brilatra.sdk.account.AccountCache;
import com.brilatra.sdk.core.AppContext;
import com.brilatra.sdk.http.request.InitRequest;
import com.zenvivel.hgame.sdk.util.SystemSettings;

public class AppUtil {

    public static String getAppName() {
        Context context = AppContext.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup of the app's own package yields 0 instead of an exception.
            return 0;
        }
    }

    /**
     * 收集设备信息放入初始化请求; 没有读取手机状态权限时设备信息留空, 下次初始化再收集
     */
    public static void collectDeviceInfo(InitRequest request) {
        Context context = AppContext.getContext();
        // Passing this process's pid and uid to checkPermission asks whether the app itself holds
        // the permission.
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            // Returning here also skips setDeviceInfoCollected, so the flag is set only after the
            // fields are written.
            return;
        }
        SystemSettings settings = SystemSettings.getInstance(context);
        request.put("deviceId", settings.getEquipmentId());
        request.put("brand", settings.getCellBrand());
        request.put("model", settings.getCellModel());
        request.put("systemVersion", settings.getSystemVersion());
        request.put("appVersion", settings.getAppVersion());
        request.put("simOperator", settings.getSimOperatorName());
        request.put("mac", settings.getMacAddr());
        request.put("netType", settings.getCurrentNetType());
        AccountCache.getInstance().setDeviceInfoCollected();
    }
}
