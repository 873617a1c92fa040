package com.brilatra.sdk.http.request;

import java.util.LinkedHashMap;

/**
 * 用户请求(服务端登出), 字段即表单参数
 */
public class UserRequest extends LinkedHashMap<String, String> {

    public void setUserId(String userId) {
        put("userId", userId);
    }
}
