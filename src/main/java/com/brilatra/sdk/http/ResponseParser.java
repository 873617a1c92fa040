/*
 * Turns the server's JSON reply into model objects. Both parsers read the "data" object and throw
 * JSONException when it is missing; optional fields fall back to null or false. getErrorMessage
 * supplies user-facing text for local failure codes.
 */
package com.brilatra.sdk.http;

import com.google.gson.Gson;
import com.brilatra.sdk.entity.ServerInfo;
import com.brilatra.sdk.net.model.AppDetail;
import com.brilatra.sdk.net.model.LoginResult;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务端返回的json: {"state":1,"msg":"...","data":{...}}
 */
public class ResponseParser {

    /**
     * 初始化结果, 没有版本信息时VersionInfo为不更新
     */
    public static AppDetail parse(String content) throws JSONException {
        JSONObject data = new JSONObject(content).getJSONObject("data");
        AppDetail appDetail = new AppDetail();
        // optString with a null fallback returns null for a missing key.
        appDetail.setAppId(data.optString("appId", null));
        appDetail.setAppName(data.optString("appName", null));
        appDetail.setAppKey(data.optString("appKey", null));
        // optBoolean gives false when open is missing.
        appDetail.setOpen(data.optBoolean("open"));
        appDetail.setLogoUrl(data.optString("logoUrl", null));
        appDetail.setScId(data.optString("scId", null));
        appDetail.setMcId(data.optString("mcId", null));
        JSONObject merchantObj = data.optJSONObject("merchant");
        if (merchantObj != null) {
            AppDetail.MerchantInfo merchant = new AppDetail.MerchantInfo();
            merchant.setMerchantName(merchantObj.optString("merchantName", null));
            merchant.setDisplayName(merchantObj.optString("displayName", null));
            appDetail.setMerchant(merchant);
        }
        // A VersionInfo is created and set even when version is missing, so getVersion on the
        // result is never null from this parser.
        AppDetail.VersionInfo version = new AppDetail.VersionInfo();
        JSONObject versionObj = data.optJSONObject("version");
        if (versionObj != null) {
            // Inside a version object, a missing updateType becomes 3; for example,
            // {"versionName":"x"} yields updateType 3 with a null downloadUrl.
            version.setUpdateType(versionObj.optInt("updateType", 3));
            version.setVersionName(versionObj.optString("versionName", null));
            version.setDownloadUrl(versionObj.optString("downloadUrl", null));
        }
        appDetail.setVersion(version);
        return appDetail;
    }

    /**
     * 登录结果, servers为已申请转游的区服, 没有时为null
     */
    public static LoginResult parseResult(String content) throws JSONException {
        JSONObject data = new JSONObject(content).getJSONObject("data");
        LoginResult result = new LoginResult();
        // userId and token are required: getString throws JSONException when either is missing,
        // which LoginResponseHandler reports as code -2.
        result.setUserId(data.getString("userId"));
        result.setToken(data.getString("token"));
        result.setMobile(data.optString("mobile", null));
        result.setBindPhone(data.optBoolean("bindPhone"));
        result.setVoucherOwned(data.optBoolean("voucherOwned"));
        result.setVerified(data.optBoolean("verified"));
        result.setNewVoucher(data.optBoolean("newVoucher"));
        JSONArray servers = data.optJSONArray("servers");
        if (servers != null) {
            // Gson maps the array's objects onto ServerInfo by field name, and Arrays.asList wraps
            // the resulting array in a fixed-size list.
            result.setServers(Arrays.asList(new Gson().fromJson(servers.toString(), ServerInfo[].class)));
        }
        return result;
    }

    /**
     * 本地状态码的提示信息
     */
    public static String getErrorMessage(int state) {
        // -1, -2, -4 and -5 map to fixed messages: network unavailable, parse failed, request
        // failed and timeout. Any other value, including -3, falls to the default, which appends
        // the number; for example, 7 gives the unknown-error text ending in 7.
        switch (state) {
            case -1:
                return "网络不可用,请检查网络设置";
            case -2:
                return "数据解析失败";
            case -4:
                return "网络请求失败,请稍后重试";
            case -5:
                return "网络请求超时,请稍后重试";
            default:
                return "未知错误: " + state;
        }
    }
}
