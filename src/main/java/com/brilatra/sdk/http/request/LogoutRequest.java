/*
 * Logout form map; setUserId fills its only named parameter, "userId".
 */
package com.brilatra.sdk.http.request;

import java.util.LinkedHashMap;

/**
 * 服务端登出请求, 字段即表单参数
 */
public class LogoutRequest extends LinkedHashMap<String, String> {

    public void setUserId(String userId) {
        put("userId", userId);
    }
}
