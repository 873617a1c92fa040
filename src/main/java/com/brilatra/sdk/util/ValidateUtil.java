/*
 * Wraps TextUtils.isEmpty and checks a PayInfo's required order fields, toasting the first field
 * that is missing.
 */
package com.brilatra.sdk.util;

import android.text.TextUtils;

import com.brilatra.sdk.open.PayInfo;

public class ValidateUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 检查支付必需的订单参数, 缺少时提示第一个缺少的参数
     */
    public static boolean isValidPayInfo(PayInfo payInfo) {
        String missing = null;
        // The null check comes first, so no getter runs on null; a PayInfo with orderId set but an
        // empty productId toasts "pay: productId不能为空!" and returns false.
        if (payInfo == null) {
            missing = "PayInfo";
        } else if (isEmpty(payInfo.getOrderID())) {
            missing = "orderId";
        } else if (isEmpty(payInfo.getProductId())) {
            missing = "productId";
        } else if (isEmpty(payInfo.getProductName())) {
            missing = "productName";
        } else if (payInfo.getPrice() <= 0) {
            missing = "price";
        }
        if (missing != null) {
            ToastUtil.showError("pay: " + missing + "不能为空!");
            return false;
        }
        return true;
    }
}
