/*
 * Sends the SDK's server calls through HttpClient.post, using a relative path and the shared
 * serverUrls list. Init, login and logout pass the caller's callback, while role upload sends
 * without one.
 */
package com.brilatra.sdk.http;

import com.brilatra.sdk.core.Environment;
import com.brilatra.sdk.http.request.InitRequest;
import com.brilatra.sdk.http.request.LoginRequest;
import com.brilatra.sdk.http.request.LogoutRequest;
import com.brilatra.sdk.open.UserExtraData;
import com.brilatra.sdk.state.LoginManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK的服务端接口
 */
public class ApiClient {

    /**
     * 当前环境的服务器根地址列表, 第一个为当前地址
     */
    public static ArrayList<String> serverUrls = Environment.PRODUCTION;

    /**
     * H5页面的根地址
     */
    public static String baseUrl = "https://sdk-api.example/";

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void sendInitRequest(InitRequest request, HttpClient.ResultCallback callback) {
        HttpClient.post("app/init.do", serverUrls, request, callback);
    }

    public void login(LoginRequest request, HttpClient.ResultCallback callback) {
        HttpClient.post("user/login.do", serverUrls, request, callback);
    }

    /**
     * 服务端登出
     */
    public void sendLogoutRequest(LogoutRequest request, HttpClient.ResultCallback callback) {
        HttpClient.post("user/logout.do", serverUrls, request, callback);
    }

    public void uploadRoleData(UserExtraData data) {
        // LinkedHashMap keeps the parameters in insertion order. A logged-in account is required,
        // since the first entry reads LoginManager.getAccount().getUserId().
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", LoginManager.getAccount().getUserId());
        // String.valueOf on the boxed dataType gives "null" when it was never set; for example, a
        // UserExtraData built without setDataType sends dataType=null.
        map.put("dataType", String.valueOf(data.getDataType()));
        map.put("roleId", data.getRoleID());
        map.put("roleName", data.getRoleName());
        map.put("roleLevel", data.getRoleLevel());
        map.put("serverId", data.getServerID());
        map.put("serverName", data.getServerName());
        map.put("roleCreateTime", String.valueOf(data.getRoleCreateTime()));
        map.put("roleLevelUpTime", String.valueOf(data.getRoleLevelUpTime()));
        // No callback is passed, so the caller never learns whether the upload succeeded.
        HttpClient.post("role/upload.do", serverUrls, map, false, null);
    }
}
