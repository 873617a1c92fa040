/*
 * Login form as an ordered map whose entries are the request parameters; the setters store strings
 * under fixed keys.
 */
package com.brilatra.sdk.http.request;

import java.util.LinkedHashMap;

/**
 * 登录请求, 字段即表单参数; account为登录名
 */
public class LoginRequest extends LinkedHashMap<String, String> {

    public void setLoginType(String loginType) {
        put("loginType", loginType);
    }

    public String getLoginType() {
        return get("loginType");
    }

    /**
     * Stored under "account", which getAccount reads back.
     */
    public void setUsername(String username) {
        put("account", username);
    }

    public String getAccount() {
        return get("account");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getPassword() {
        return get("password");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public void setAutoLogin(boolean autoLogin) {
        // Stored as the text "true" or "false".
        put("autoLogin", String.valueOf(autoLogin));
    }

    /**
     * No setter here writes "channel", so it is null unless put through the Map methods.
     */
    public String getChannel() {
        return get("channel");
    }
}
