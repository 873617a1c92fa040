package com.brilatra.sdk.http.request;

import java.util.LinkedHashMap;

/**
 * 初始化请求, 字段即表单参数(设备信息)
 */
public class InitRequest extends LinkedHashMap<String, String> {
}
