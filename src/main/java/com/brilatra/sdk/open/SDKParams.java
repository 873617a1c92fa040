/*
 * Loose key-value bag passed through every public call; values are read back with get using a
 * typed default.
 */
package com.brilatra.sdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用SDK时传入的参数, key-value形式
 */
public class SDKParams {

    private Map<String, Object> params = new HashMap<String, Object>();

    public SDKParams() {
    }

    /**
     * 复制参数, null视为空参数
     */
    public SDKParams(SDKParams sdkParams) {
        // Copies the entries into a new map, so later puts on either object do not affect the
        // other.
        if (sdkParams != null) {
            params.putAll(sdkParams.params);
        }
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * 取出key对应的值, 没有该key或类型不符时返回默认值
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = params.get(key);
        // For example, after put("n", 5), get("n", "x") returns "x" because an Integer is not a
        // String, while get("n", null) skips the type check and returns 5 unchecked.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public String toString() {
        return "SDKParams" + params;
    }
}
