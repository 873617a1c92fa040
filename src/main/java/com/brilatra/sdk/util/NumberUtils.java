/*
 * Rounds half up to two decimals: 3.456 gives "3.46", and 100.0 gives "100" because toPlainString
 * avoids the form 1E+2.
 */
package com.brilatra.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    /**
     * 最多两位小数, 去掉末尾的0: 15.0 -> "15", 10.5 -> "10.5"
     */
    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
