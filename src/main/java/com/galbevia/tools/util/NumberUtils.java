/*
 * Rounds numbers to two decimal places; for text it also drops trailing zeros.
 */
package com.galbevia.tools.util;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 数值文本保留两位小数，去掉多余的 0
     */
    public static String formatNumber(String number) {
        return BigDecimal.valueOf(roundNumber(Double.valueOf(number))).stripTrailingZeros().toPlainString();
    }

    public static double roundNumber(double number) {
        // For example, 3.14159 becomes 314.159, rounds to 314 and returns 3.14.
        return Math.round(number * 100) / 100.0;
    }
}
